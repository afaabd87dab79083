/*
 * Supplies a new SubtitleFragment per get() call. The view model takes no constructor arguments,
 * so the only dependency is the event bus, taken from its provider at that moment and set after
 * construction.
 */
package app.torrent.main;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

/** Builds SubtitleFragment from its constructor arguments and gives it the app's event bus. */
public final class SubtitleFragmentFactory implements Provider<SubtitleFragment> {
    private final Provider<EventBus> eventBusProvider;

    public SubtitleFragmentFactory(Provider<EventBus> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public SubtitleFragment get() {
        SubtitleFragment instance = new SubtitleFragment();
        instance.eventBus = eventBusProvider.get();
        return instance;
    }
}
