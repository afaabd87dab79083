/*
 * Each get() builds a new SplashComponentFactory as an inner instance of the given AppComponent,
 * passing null.
 */
package app.base;

import javax.inject.Provider;

public final class SplashFactoryProvider implements Provider<SplashSubcomponent.Factory> {
    private final AppComponent component;

    public SplashFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public SplashSubcomponent.Factory get() {
        return component.new SplashComponentFactory(null);
    }
}
