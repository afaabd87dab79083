/*
 * Supplies a new TorrentViewModel on each get() call. It pulls the app, shared prefs and strings
 * from their providers for the constructor, then sets the event bus on the built instance. The
 * static create gives the same result as calling the constructor.
 */
package app.torrent.main;

import app.ads.ResourceHelper;
import app.ads.SharedPrefs;
import com.valdavia.torrentstream.base.App;
import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/** Builds TorrentViewModel from its constructor arguments and gives it the app's event bus. */
public final class TorrentViewModelFactory implements Provider<TorrentViewModel> {
    private final Provider<App> appProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<ResourceHelper> stringsProvider;
    private final Provider<EventBus> eventBusProvider;

    public TorrentViewModelFactory(Provider<App> appProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<ResourceHelper> stringsProvider, Provider<EventBus> eventBusProvider) {
        this.appProvider = appProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.stringsProvider = stringsProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static TorrentViewModelFactory create(Provider<App> appProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<ResourceHelper> stringsProvider, Provider<EventBus> eventBusProvider) {
        // Each call makes a new factory. The providers are stored, not resolved, until get() runs.
        return new TorrentViewModelFactory(appProvider, sharedPrefsProvider, stringsProvider, eventBusProvider);
    }

    @Override
    public TorrentViewModel get() {
        TorrentViewModel instance = new TorrentViewModel(appProvider.get(), sharedPrefsProvider.get(), stringsProvider.get());
        // The bus is set after the constructor returns, so the view model's constructor runs
        // without it.
        instance.eventBus = eventBusProvider.get();
        return instance;
    }
}
