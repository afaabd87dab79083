/*
 * Supplies a new TorrentListFragment on each get() call. It resolves five providers (shared prefs,
 * strings, app, permission helper and ads manager) in the constructor's order, then sets the event
 * bus on the built fragment. The factory keeps only providers, so nothing is resolved before
 * get(). Two results share only what the providers themselves hand out.
 */
package app.ui.alertdialog;

import app.ads.AdsManager;
import app.ads.PermissionHelper;
import app.ads.ResourceHelper;
import app.ads.SharedPrefs;
import app.torrent.main.TorrentListFragment;
import com.valdavia.torrentstream.base.App;
import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/** Builds TorrentListFragment from its constructor arguments and gives it the app's event bus. */
public final class TorrentListFactory implements Provider<TorrentListFragment> {
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<ResourceHelper> stringsProvider;
    private final Provider<App> appProvider;
    private final Provider<PermissionHelper> permissionsProvider;
    private final Provider<AdsManager> adsManagerProvider;
    private final Provider<EventBus> eventBusProvider;

    public TorrentListFactory(Provider<SharedPrefs> sharedPrefsProvider, Provider<ResourceHelper> stringsProvider, Provider<App> appProvider, Provider<PermissionHelper> permissionsProvider, Provider<AdsManager> adsManagerProvider, Provider<EventBus> eventBusProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.stringsProvider = stringsProvider;
        this.appProvider = appProvider;
        this.permissionsProvider = permissionsProvider;
        this.adsManagerProvider = adsManagerProvider;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public TorrentListFragment get() {
        // The argument order must match the fragment's constructor. The factory's fields and its
        // own constructor follow that same order.
        TorrentListFragment instance = new TorrentListFragment(sharedPrefsProvider.get(), stringsProvider.get(), appProvider.get(), permissionsProvider.get(), adsManagerProvider.get());
        instance.eventBus = eventBusProvider.get();
        return instance;
    }
}
