/*
 * Each get() fetches the App from its provider at call time and has AppModule build a new
 * SharedPrefs on it; nothing is cached.
 */
package app.base;

import app.ads.SharedPrefs;
import com.valdavia.torrentstream.base.App;

import javax.inject.Provider;

public final class SharedPrefsFactory implements Provider<SharedPrefs> {
    private final AppModule module;
    private final Provider<App> appProvider;

    public SharedPrefsFactory(AppModule module, Provider<App> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public SharedPrefs get() {
        return module.provideSharedPrefs(appProvider.get());
    }
}
