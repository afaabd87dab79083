/*
 * Supplies a new SettingsViewModel on each get() call, built from the shared prefs and strings
 * providers and then given the event bus. No provider is asked for its value until get() runs, so
 * each instance gets whatever the providers return at that time.
 */
package app.torrent.player;

import app.ads.ResourceHelper;
import app.ads.SharedPrefs;
import app.torrent.main.SettingsViewModel;
import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/** Builds SettingsViewModel from its constructor arguments and gives it the app's event bus. */
public final class SettingsViewModelFactory implements Provider<SettingsViewModel> {
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<ResourceHelper> stringsProvider;
    private final Provider<EventBus> eventBusProvider;

    public SettingsViewModelFactory(Provider<SharedPrefs> sharedPrefsProvider, Provider<ResourceHelper> stringsProvider, Provider<EventBus> eventBusProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.stringsProvider = stringsProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static SettingsViewModelFactory create(Provider<SharedPrefs> sharedPrefsProvider, Provider<ResourceHelper> stringsProvider, Provider<EventBus> eventBusProvider) {
        // Same result as the constructor, with a new factory on every call.
        return new SettingsViewModelFactory(sharedPrefsProvider, stringsProvider, eventBusProvider);
    }

    @Override
    public SettingsViewModel get() {
        SettingsViewModel instance = new SettingsViewModel(sharedPrefsProvider.get(), stringsProvider.get());
        // The bus is set after construction, so it is absent while the constructor runs.
        instance.eventBus = eventBusProvider.get();
        return instance;
    }
}
