/*
 * Each get() builds a new AddTorrentComponentFactory as an inner instance of the given
 * AppComponent, passing null to its constructor.
 */
package app.base;

import javax.inject.Provider;

public final class AddTorrentFactoryProvider implements Provider<AddTorrentSubcomponent.Factory> {
    private final AppComponent component;

    public AddTorrentFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public AddTorrentSubcomponent.Factory get() {
        return component.new AddTorrentComponentFactory(null);
    }
}
