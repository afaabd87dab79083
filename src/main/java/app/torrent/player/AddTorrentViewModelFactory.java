/*
 * Supplies a new AddTorrentViewModel on each get() call. The app and strings providers are
 * resolved at that moment for the constructor, and the event bus is set once the instance exists.
 */
package app.torrent.player;

import app.ads.ResourceHelper;
import app.torrent.main.AddTorrentViewModel;
import com.valdavia.torrentstream.base.App;
import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/** Builds AddTorrentViewModel from its constructor arguments and gives it the app's event bus. */
public final class AddTorrentViewModelFactory implements Provider<AddTorrentViewModel> {
    private final Provider<App> appProvider;
    private final Provider<ResourceHelper> stringsProvider;
    private final Provider<EventBus> eventBusProvider;

    public AddTorrentViewModelFactory(Provider<App> appProvider, Provider<ResourceHelper> stringsProvider, Provider<EventBus> eventBusProvider) {
        this.appProvider = appProvider;
        this.stringsProvider = stringsProvider;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public AddTorrentViewModel get() {
        AddTorrentViewModel instance = new AddTorrentViewModel(appProvider.get(), stringsProvider.get());
        // Nothing is cached: two get() calls give two view models, each holding whatever bus the
        // provider returned at that time.
        instance.eventBus = eventBusProvider.get();
        return instance;
    }
}
