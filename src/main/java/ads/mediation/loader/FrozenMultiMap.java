/*
 * Freezes a multimap whose list-valued entries are replaced with unmodifiable views before the
 * base class freezes the map itself. The replacement covers both indexed entries and overflow
 * entries.
 */
package ads.mediation.loader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FrozenMultiMap extends AbstractMultiMap {
    public FrozenMultiMap(int size) {
        super(size, null);
    }

    @Override
    public final void freeze() {
        // List values are wrapped as unmodifiable before the map itself is frozen.
        if (!this.frozen) {
            // Indexed entries are visited by position, from 0 up to entryCount.
            for (int i = 0; i < entryCount(); i++) {
                Map.Entry e = entryAt(i);
                if (((EntryKey) e.getKey()).isList()) {
                    e.setValue(Collections.unmodifiableList((List) e.getValue()));
                }
            }
            // Overflow entries get the same list-wrapping as the indexed ones, so no list value
            // escapes unwrapped.
            for (Map.Entry e : overflowEntries()) {
                if (((EntryKey) e.getKey()).isList()) {
                    e.setValue(Collections.unmodifiableList((List) e.getValue()));
                }
            }
        }
        super.freeze();
    }
}
