// Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the particle types the code spawns.
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    /** Happy villager (green sparkles). */
    public static final class_2400 field_11211 = new class_2400("happy_villager");
    /** Item crumbs. */
    public static final class_2396<class_2392> field_11218 = new class_2396<>("item");
}
