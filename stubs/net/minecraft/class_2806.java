// Stand-in for Minecraft's ChunkStatus (intermediary class_2806): how far a chunk has been generated; only the two ends are modelled.
package net.minecraft;

/** A generation step, by its distance in steps from FULL. */
public final class class_2806 {
    /** EMPTY: nothing generated yet. */
    public static final class_2806 field_12798 = new class_2806("empty", 11);
    /** FULL: a complete, loaded chunk. */
    public static final class_2806 field_12803 = new class_2806("full", 0);

    private final String name;
    private final int distanceFromFull;

    private class_2806(String name, int distanceFromFull) {
        this.name = name;
        this.distanceFromFull = distanceFromFull;
    }

    /** Steps still to go before FULL. */
    public int distanceFromFull() {
        return distanceFromFull;
    }

    @Override
    public String toString() {
        return name;
    }
}
