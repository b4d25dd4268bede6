/*
 * Gives NamedMemory the given MemoryStore and the fixed name "Other"; the class adds no members.
 */
package app.ads;

import memory.NamedMemory;

import storage.MemoryStore;

public final class OtherMemory
        extends
        NamedMemory {
    public OtherMemory(MemoryStore memoryStore) {
        super(memoryStore,
                "Other");
    }
}
