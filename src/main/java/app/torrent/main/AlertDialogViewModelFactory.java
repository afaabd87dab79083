/*
 * Creates a new AlertDialogViewModel on every get call from the current ResourceHelper. It then
 * sets the view model's eventBus field from the second provider.
 */
package app.torrent.main;

import app.ads.ResourceHelper;
import app.ui.alertdialog.AlertDialogViewModel;
import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/** Builds AlertDialogViewModel from its constructor arguments and gives it the app's event bus. */
public final class AlertDialogViewModelFactory implements Provider<AlertDialogViewModel> {
    private final Provider<ResourceHelper> stringsProvider;
    private final Provider<EventBus> eventBusProvider;

    public AlertDialogViewModelFactory(Provider<ResourceHelper> stringsProvider, Provider<EventBus> eventBusProvider) {
        this.stringsProvider = stringsProvider;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public AlertDialogViewModel get() {
        AlertDialogViewModel instance = new AlertDialogViewModel(stringsProvider.get());
        // The bus is assigned as a field after construction, so the provided bus is not there
        // while the constructor runs.
        instance.eventBus = eventBusProvider.get();
        return instance;
    }
}
