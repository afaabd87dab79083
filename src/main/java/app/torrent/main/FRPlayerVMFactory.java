/*
 * Creates a new FRPlayerVM on each get call from four providers, then assigns the event bus.
 * create is a static shortcut that only calls the constructor with the same providers. Nothing is
 * cached, so two get calls give two separate view models, and each one builds its own player when
 * its registerBus runs.
 */
package app.torrent.main;

import app.ads.AdsManager;
import app.ads.ResourceHelper;
import app.ads.SharedPrefs;
import app.player.subtitle.FRPlayerVM;
import com.valdavia.torrentstream.base.App;
import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/** Builds FRPlayerVM from its constructor arguments and gives it the app's event bus. */
public final class FRPlayerVMFactory implements Provider<FRPlayerVM> {
    private final Provider<App> appProvider;
    private final Provider<ResourceHelper> stringsProvider;
    private final Provider<AdsManager> adsManagerProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<EventBus> eventBusProvider;

    public FRPlayerVMFactory(Provider<App> appProvider, Provider<ResourceHelper> stringsProvider, Provider<AdsManager> adsManagerProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<EventBus> eventBusProvider) {
        this.appProvider = appProvider;
        this.stringsProvider = stringsProvider;
        this.adsManagerProvider = adsManagerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.eventBusProvider = eventBusProvider;
    }

    /**
     * Takes the same arguments in the same order as the constructor and adds no behaviour of its
     * own.
     */
    public static FRPlayerVMFactory create(Provider<App> appProvider, Provider<ResourceHelper> stringsProvider, Provider<AdsManager> adsManagerProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<EventBus> eventBusProvider) {
        return new FRPlayerVMFactory(appProvider, stringsProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
    }

    @Override
    public FRPlayerVM get() {
        FRPlayerVM instance = new FRPlayerVM(appProvider.get(), stringsProvider.get(), adsManagerProvider.get(), sharedPrefsProvider.get());
        // Set after construction, so the provided bus is not there while FRPlayerVM's constructor
        // runs.
        instance.eventBus = eventBusProvider.get();
        return instance;
    }
}
