/*
 * Each get() fetches the App from its provider at call time and has AppModule build a new
 * ResourceHelper on it; nothing is cached.
 */
package app.base;

import app.ads.ResourceHelper;
import com.valdavia.torrentstream.base.App;

import javax.inject.Provider;

public final class ResourceHelperFactory implements Provider<ResourceHelper> {
    private final AppModule module;
    private final Provider<App> appProvider;

    public ResourceHelperFactory(AppModule module, Provider<App> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public ResourceHelper get() {
        return module.provideResourceHelper(appProvider.get());
    }
}
