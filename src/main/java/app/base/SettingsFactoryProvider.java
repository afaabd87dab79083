/*
 * Each get() builds a new SettingsComponentFactory as an inner instance of the given AppComponent,
 * passing null.
 */
package app.base;

import javax.inject.Provider;

public final class SettingsFactoryProvider implements Provider<SettingsSubcomponent.Factory> {
    private final AppComponent component;

    public SettingsFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public SettingsSubcomponent.Factory get() {
        return component.new SettingsComponentFactory(null);
    }
}
