/*
 * Assembles a new AppHolder on each get call. The five constructor arguments come from their
 * providers, and the event bus is set afterwards on the eventBus field. Nothing is cached here, so
 * whether the dependencies are shared objects depends only on what each provider returns.
 */
package app.torrent.main;

import app.ads.AdsManager;
import app.ads.BillingRepo;
import app.ads.SettingsHolder;
import app.ads.SharedPrefs;
import com.valdavia.torrentstream.base.App;
import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/** Builds AppHolder from its constructor arguments and gives it the app's event bus. */
public final class AppHolderFactory implements Provider<AppHolder> {
    private final Provider<App> appProvider;
    private final Provider<BillingRepo> billingRepoProvider;
    private final Provider<SettingsHolder> settingsProvider;
    private final Provider<AdsManager> adsManagerProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<EventBus> eventBusProvider;

    public AppHolderFactory(Provider<App> appProvider, Provider<BillingRepo> billingRepoProvider, Provider<SettingsHolder> settingsProvider, Provider<AdsManager> adsManagerProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<EventBus> eventBusProvider) {
        this.appProvider = appProvider;
        this.billingRepoProvider = billingRepoProvider;
        this.settingsProvider = settingsProvider;
        this.adsManagerProvider = adsManagerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public AppHolder get() {
        // Argument order must match AppHolder's constructor: app, billing repo, settings, ads
        // manager, preferences.
        AppHolder instance = new AppHolder(appProvider.get(), billingRepoProvider.get(), settingsProvider.get(), adsManagerProvider.get(), sharedPrefsProvider.get());
        // Assigned after construction, so the provided bus is not available while AppHolder's
        // constructor runs.
        instance.eventBus = eventBusProvider.get();
        return instance;
    }
}
