/*
 * Gives NamedMemory the given MemoryStore and the fixed name "Batch"; the class adds no members.
 */
package app.ads;

import memory.NamedMemory;

import storage.MemoryStore;

public final class BatchMemory
        extends
        NamedMemory {
    public BatchMemory(MemoryStore memoryStore) {
        super(memoryStore,
                "Batch");
    }
}
