/*
 * Each get() builds a new TorrentItemComponentFactory as an inner instance of the given
 * AppComponent, passing null to its constructor.
 */
package app.base;

import javax.inject.Provider;

public final class TorrentItemFactoryProvider implements Provider<TorrentItemSubcomponent.Factory> {
    private final AppComponent component;

    public TorrentItemFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public TorrentItemSubcomponent.Factory get() {
        return component.new TorrentItemComponentFactory(null);
    }
}
