/*
 * Each get() builds a new PremiumComponentFactory as an inner instance of the given AppComponent,
 * passing null.
 */
package app.base;

import javax.inject.Provider;

public final class PremiumFactoryProvider implements Provider<PremiumSubcomponent.Factory> {
    private final AppComponent component;

    public PremiumFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public PremiumSubcomponent.Factory get() {
        return component.new PremiumComponentFactory(null);
    }
}
