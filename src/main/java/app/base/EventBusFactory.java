/*
 * Each get() returns what AppModule.provideEventBus makes, which is a new EventBus on every call.
 */
package app.base;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;

public final class EventBusFactory implements Provider<EventBus> {
    private final AppModule module;

    public EventBusFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public EventBus get() {
        return module.provideEventBus();
    }
}
