// Stand-in for Minecraft's ChunkHolder (intermediary class_3193): one chunk position's load level and, when full, its chunk.
package net.minecraft;

/** Holds a chunk position at a level; the chunk is built when first asked for at a level that reaches it. */
public class class_3193 {
    private final class_1937 world;
    private final int chunkX;
    private final int chunkZ;
    private int level;
    private class_2818 chunk;

    public class_3193(class_1937 world, int chunkX, int chunkZ, int level) {
        this.world = world;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.level = level;
    }

    /** getLevel. */
    public int method_14005() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    /** getOrNull: the chunk if this holder's level reaches {@code status}, else null. */
    public class_2791 method_60463(class_2806 status) {
        if (level > class_8563.method_51829(status)) return null;
        if (chunk == null) chunk = new class_2818(world, chunkX, chunkZ);
        return chunk;
    }
}
