/*
 * Declares no methods; AppComponent's inner SettingsComponentFactory implements this Factory, and
 * everything else comes raw from AndroidInjector.
 */
package app.base;

import dagger.android.AndroidInjector;

/** Raw on purpose: AppComponent's implementation declares inject(Object) and create(Object). */
@SuppressWarnings("rawtypes")
public interface SettingsSubcomponent extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {
    }
}
