// Stand-in for Minecraft's ChunkLevels (intermediary class_8563): chunk ticket levels and the status each level reaches.
package net.minecraft;

/** Lower level = more loaded. Level 33 is a full chunk; each level above adds one generation step still missing. */
public final class class_8563 {
    /** FULL: the level of a full, loaded chunk. */
    public static final int FULL = 33;
    /** The highest level at which a chunk holder exists. */
    public static final int MAX = FULL + 11;

    private class_8563() {
    }

    /** getLevelFromStatus. */
    public static int method_51829(class_2806 status) {
        return FULL + status.distanceFromFull();
    }
}
