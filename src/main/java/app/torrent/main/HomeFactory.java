/*
 * Creates a new HomeFragment on each get call from the strings, app and ads providers, then sets
 * its eventBus field from the bus provider. create is a static shortcut for the constructor. No
 * fragment is kept, so each call yields a separate instance.
 */
package app.torrent.main;

import app.ads.AdsManager;
import app.ads.ResourceHelper;
import com.valdavia.torrentstream.base.App;
import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/** Builds HomeFragment from its constructor arguments and gives it the app's event bus. */
public final class HomeFactory implements Provider<HomeFragment> {
    private final Provider<ResourceHelper> stringsProvider;
    private final Provider<App> appProvider;
    private final Provider<AdsManager> adsManagerProvider;
    private final Provider<EventBus> eventBusProvider;

    public HomeFactory(Provider<ResourceHelper> stringsProvider, Provider<App> appProvider, Provider<AdsManager> adsManagerProvider, Provider<EventBus> eventBusProvider) {
        this.stringsProvider = stringsProvider;
        this.appProvider = appProvider;
        this.adsManagerProvider = adsManagerProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static HomeFactory create(Provider<ResourceHelper> stringsProvider, Provider<App> appProvider, Provider<AdsManager> adsManagerProvider, Provider<EventBus> eventBusProvider) {
        return new HomeFactory(stringsProvider, appProvider, adsManagerProvider, eventBusProvider);
    }

    @Override
    public HomeFragment get() {
        // The constructor takes strings, app and ads in that order, the same order this factory
        // receives its providers.
        HomeFragment instance = new HomeFragment(stringsProvider.get(), appProvider.get(), adsManagerProvider.get());
        instance.eventBus = eventBusProvider.get();
        return instance;
    }
}
