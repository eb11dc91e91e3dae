// Stand-in for Minecraft's Chunk (intermediary class_2791): a 16x16 column of sections at a chunk position.
package net.minecraft;

/** Chunk column ({@code chunkX}, {@code chunkZ}); section i covers section Y = bottom section + i. */
public abstract class class_2791 {
    public final int chunkX;
    public final int chunkZ;
    private final class_2826[] sections;

    protected class_2791(int chunkX, int chunkZ, class_2826[] sections) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.sections = sections;
    }

    /** getSectionArray. */
    public class_2826[] method_12006() {
        return sections;
    }
}
