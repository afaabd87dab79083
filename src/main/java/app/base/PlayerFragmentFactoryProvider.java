/*
 * Each get() builds a new PlayerFragmentComponentFactory as an inner instance of the given
 * AppComponent, passing null to its constructor.
 */
package app.base;

import javax.inject.Provider;

public final class PlayerFragmentFactoryProvider implements Provider<PlayerFragmentSubcomponent.Factory> {
    private final AppComponent component;

    public PlayerFragmentFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public PlayerFragmentSubcomponent.Factory get() {
        return component.new PlayerFragmentComponentFactory(null);
    }
}
