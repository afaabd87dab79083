/*
 * Supplies a new PremiumViewModel on every get() call. Each of the five providers is asked for its
 * value at that moment: four values go into the constructor, and the event bus is set on the
 * finished instance.
 */
package app.torrent.main;

import app.ads.BillingRepo;
import app.ads.ResourceHelper;
import app.ads.SharedPrefs;
import com.valdavia.torrentstream.base.App;
import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/** Builds PremiumViewModel from its constructor arguments and gives it the app's event bus. */
public final class PremiumViewModelFactory implements Provider<PremiumViewModel> {
    private final Provider<App> appProvider;
    private final Provider<ResourceHelper> stringsProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<BillingRepo> billingRepoProvider;
    private final Provider<EventBus> eventBusProvider;

    public PremiumViewModelFactory(Provider<App> appProvider, Provider<ResourceHelper> stringsProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<BillingRepo> billingRepoProvider, Provider<EventBus> eventBusProvider) {
        this.appProvider = appProvider;
        this.stringsProvider = stringsProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.billingRepoProvider = billingRepoProvider;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public PremiumViewModel get() {
        // The arguments follow the view model's constructor order: app, strings, shared prefs,
        // billing repository.
        PremiumViewModel instance = new PremiumViewModel(appProvider.get(), stringsProvider.get(), sharedPrefsProvider.get(), billingRepoProvider.get());
        // The bus is assigned after construction, so the view model's constructor and initializers
        // run without it.
        instance.eventBus = eventBusProvider.get();
        return instance;
    }
}
