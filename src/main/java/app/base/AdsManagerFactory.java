/*
 * Builds an AdsManager on each get(). It asks the App, SharedPrefs and ResourceHelper providers
 * for their instances at that moment and hands them to AppModule.provideAdsManager. It keeps
 * nothing between calls, so whether the same AdsManager comes back depends only on the provider
 * that wraps this one.
 */
package app.base;

import app.ads.AdsManager;
import app.ads.ResourceHelper;
import app.ads.SharedPrefs;
import com.valdavia.torrentstream.base.App;

import javax.inject.Provider;

public final class AdsManagerFactory implements Provider<AdsManager> {
    private final AppModule module;
    private final Provider<App> appProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<ResourceHelper> resourceHelperProvider;

    public AdsManagerFactory(AppModule module, Provider<App> appProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<ResourceHelper> resourceHelperProvider) {
        this.module = module;
        this.appProvider = appProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.resourceHelperProvider = resourceHelperProvider;
    }

    @Override
    public AdsManager get() {
        return module.provideAdsManager(appProvider.get(), sharedPrefsProvider.get(), resourceHelperProvider.get());
    }
}
