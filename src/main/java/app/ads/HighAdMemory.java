/*
 * Gives NamedMemory the given MemoryStore and the fixed name "HighAd"; the class adds no members.
 */
package app.ads;

import memory.NamedMemory;

import storage.MemoryStore;

public final class HighAdMemory
        extends
        NamedMemory {
    public HighAdMemory(MemoryStore memoryStore) {
        super(memoryStore,
                "HighAd");
    }
}
