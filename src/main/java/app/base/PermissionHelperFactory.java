/*
 * Each get() fetches the App from its provider at call time and has AppModule build a new
 * PermissionHelper on it; nothing is cached here.
 */
package app.base;

import app.ads.PermissionHelper;
import com.valdavia.torrentstream.base.App;

import javax.inject.Provider;

public final class PermissionHelperFactory implements Provider<PermissionHelper> {
    private final AppModule module;
    private final Provider<App> appProvider;

    public PermissionHelperFactory(AppModule module, Provider<App> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public PermissionHelper get() {
        return module.providePermissionHelper(appProvider.get());
    }
}
