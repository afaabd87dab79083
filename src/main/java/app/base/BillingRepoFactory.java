/*
 * Builds a BillingRepo on each get() from the App and SharedPrefs its providers return at call
 * time, passed to AppModule.provideBillingRepo; no instance is kept here.
 */
package app.base;

import app.ads.BillingRepo;
import app.ads.SharedPrefs;
import com.valdavia.torrentstream.base.App;

import javax.inject.Provider;

public final class BillingRepoFactory implements Provider<BillingRepo> {
    private final AppModule module;
    private final Provider<App> appProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;

    public BillingRepoFactory(AppModule module, Provider<App> appProvider, Provider<SharedPrefs> sharedPrefsProvider) {
        this.module = module;
        this.appProvider = appProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public BillingRepo get() {
        return module.provideBillingRepo(appProvider.get(), sharedPrefsProvider.get());
    }
}
