/*
 * Gives NamedMemory the given MemoryStore and the fixed name "Stats"; the class adds no members.
 */
package app.ads;

import memory.NamedMemory;

import storage.MemoryStore;

public final class StatsMemory
        extends
        NamedMemory {
    public StatsMemory(MemoryStore memoryStore) {
        super(memoryStore,
                "Stats");
    }
}
