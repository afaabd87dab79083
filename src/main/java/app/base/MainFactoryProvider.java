/*
 * Each get() builds a new MainComponentFactory as an inner instance of the given AppComponent,
 * passing null.
 */
package app.base;

import javax.inject.Provider;

public final class MainFactoryProvider implements Provider<MainSubcomponent.Factory> {
    private final AppComponent component;

    public MainFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public MainSubcomponent.Factory get() {
        return component.new MainComponentFactory(null);
    }
}
