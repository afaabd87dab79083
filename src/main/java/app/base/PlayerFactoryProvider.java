/*
 * Each get() builds a new PlayerComponentFactory as an inner instance of the given AppComponent,
 * passing null.
 */
package app.base;

import javax.inject.Provider;

public final class PlayerFactoryProvider implements Provider<PlayerSubcomponent.Factory> {
    private final AppComponent component;

    public PlayerFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public PlayerSubcomponent.Factory get() {
        return component.new PlayerComponentFactory(null);
    }
}
