/*
 * Collects key-to-provider pairs in insertion order and turns them into a ProviderMap.
 */
package ads.mediation.loader;

import java.util.LinkedHashMap;

public final class ProviderMapBuilder {
    public final LinkedHashMap entries;

    public ProviderMapBuilder(int size, MapBuilderToken token) {
        // The map is pre-sized from the expected entry count through Preconditions.capacityFor.
        this.entries = new LinkedHashMap<>(Preconditions.capacityFor(size));
    }

    public final ProviderMap build() {
        // Passes this builder's own map into ProviderMap.
        return new ProviderMap<>(this.entries, null);
    }

    public final ProviderMapBuilder put(Object key, Provider value) {
        LinkedHashMap entries = this.entries;
        // Null keys and null providers are rejected before insertion. A repeated key replaces the
        // earlier provider and keeps that key's original position in the LinkedHashMap.
        Preconditions.checkNotNull(key, "key");
        Preconditions.checkNotNull(value, "provider");
        entries.put(key, value);
        return this;
    }
}
