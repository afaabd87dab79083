/*
 * Each get() builds a new AlertDialogComponentFactory as an inner instance of the given
 * AppComponent, passing null to its constructor.
 */
package app.base;

import javax.inject.Provider;

public final class AlertDialogFactoryProvider implements Provider<AlertDialogSubcomponent.Factory> {
    private final AppComponent component;

    public AlertDialogFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public AlertDialogSubcomponent.Factory get() {
        return component.new AlertDialogComponentFactory(null);
    }
}
