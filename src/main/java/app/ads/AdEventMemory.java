/*
 * Gives NamedMemory the given MemoryStore and the fixed name "AdEventMemory"; the class adds no
 * members.
 */
package app.ads;

import memory.NamedMemory;

import storage.MemoryStore;

public final class AdEventMemory
        extends
        NamedMemory {
    public AdEventMemory(MemoryStore memoryStore) {
        super(memoryStore,
                "AdEventMemory");
    }
}
