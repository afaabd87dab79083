package app.base;

import javax.inject.Provider;

public final class TorrentDetailFactoryProvider implements Provider<TorrentDetailSubcomponent.Factory> {
    private final AppComponent component;

    public TorrentDetailFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public TorrentDetailSubcomponent.Factory get() {
        return component.new TorrentDetailComponentFactory(null);
    }
}
