// Stand-in for Minecraft's ServerChunkManager (intermediary class_3215): a server world's chunk loading manager and chunk lookup.
package net.minecraft;

/** Chunks of a server world; every chunk is a live view of the world's blocks. */
public class class_3215 {
    private final class_3218 world;
    /** chunkLoadingManager. */
    public final class_3898 field_17254;

    public class_3215(class_3218 world) {
        this.world = world;
        this.field_17254 = new class_3898(world);
    }

    /** getWorldChunk: the chunk at chunk coordinates (x, z). */
    public class_2818 method_21730(int chunkX, int chunkZ) {
        return new class_2818(world, chunkX, chunkZ);
    }

    public class_3218 getWorld() { return world; }
}
