/*
 * Each get() builds a new MainFragmentComponentFactory as an inner instance of the given
 * AppComponent, passing null to its constructor.
 */
package app.base;

import javax.inject.Provider;

public final class MainFragmentFactoryProvider implements Provider<MainFragmentSubcomponent.Factory> {
    private final AppComponent component;

    public MainFragmentFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public MainFragmentSubcomponent.Factory get() {
        return component.new MainFragmentComponentFactory(null);
    }
}
