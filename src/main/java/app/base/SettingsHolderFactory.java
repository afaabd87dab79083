/*
 * Each get() takes the SharedPrefs its provider returns at that moment and has AppModule wrap it
 * in a new SettingsHolder, so the holder uses whichever instance that provider hands out.
 */
package app.base;

import app.ads.SettingsHolder;
import app.ads.SharedPrefs;

import javax.inject.Provider;

public final class SettingsHolderFactory implements Provider<SettingsHolder> {
    private final AppModule module;
    private final Provider<SharedPrefs> sharedPrefsProvider;

    public SettingsHolderFactory(AppModule module, Provider<SharedPrefs> sharedPrefsProvider) {
        this.module = module;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public SettingsHolder get() {
        return module.provideSettingsHolder(sharedPrefsProvider.get());
    }
}
