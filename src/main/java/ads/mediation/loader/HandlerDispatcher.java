/*
 * Routes each entry of a HandlerData body to the handler registered under that entry's key, then
 * returns a completed result that holds the same event.
 */
package ads.mediation.loader;

import java.util.Map;

import ads.common.util.ResultFactory;

public final class HandlerDispatcher implements MessageHandler {
    public Map<String, EntryHandler> handlers;

    public HandlerDispatcher(Map<String, EntryHandler> handlers) {
        this.handlers = handlers;
    }

    @Override
    public final PendingResult dispatchEvent(Object instanceObj) {
        HandlerData event = (HandlerData) instanceObj;
        // Entries are processed in body order. A key with no handler is skipped, and a key that
        // appears twice calls its handler twice.
        for (HandlerEntry entry : event.body.entries) {
            if (this.handlers.containsKey(entry.key)) {
                this.handlers.get(entry.key).handle(entry.value);
            }
        }
        // The result wraps the input event unchanged, regardless of how many entries were handled.
        return ResultFactory.completed(event);
    }
}
