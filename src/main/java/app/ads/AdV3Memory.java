/*
 * Gives NamedMemory the given MemoryStore and the fixed name "AdV3Memory"; the class adds no
 * members.
 */
package app.ads;

import memory.NamedMemory;

import storage.MemoryStore;

public final class AdV3Memory
        extends
        NamedMemory {
    public AdV3Memory(MemoryStore memoryStore) {
        super(memoryStore,
                "AdV3Memory");
    }
}
