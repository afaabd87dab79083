package app.base;

import app.ads.SharedPrefs;
import com.valdavia.torrentstream.base.App;

import javax.inject.Provider;

public final class AppModule_CacheFactory implements Provider<SharedPrefs> {
    private final AppModule module;
    private final Provider<App> appProvider;

    public AppModule_CacheFactory(AppModule module, Provider<App> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public SharedPrefs get() {
        return module.provideSharedPrefs(appProvider.get());
    }
}
