// Stand-in for Minecraft's FluidState (intermediary class_3610): empty, water or lava, with level and source flag.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3610 {
    private static final Map<String, class_3610> CACHE = new ConcurrentHashMap<>();
    public static final class_3610 EMPTY = of("empty", 0, false);

    private final String fluid;
    private final int level;
    private final boolean still;

    private class_3610(String fluid, int level, boolean still) {
        this.fluid = fluid;
        this.level = level;
        this.still = still;
    }

    /** The shared state of {@code fluid} ("water", "lava" or "empty") at {@code level} 1-8. */
    public static class_3610 of(String fluid, int level, boolean still) {
        return CACHE.computeIfAbsent(fluid + level + still, k -> new class_3610(fluid, level, still));
    }

    /** The fluid of a water or lava block whose level property is {@code blockLevel}. */
    public static class_3610 ofBlockLevel(String fluid, int blockLevel) {
        return blockLevel == 0 ? of(fluid, 8, true) : of(fluid, blockLevel >= 8 ? 8 : 8 - blockLevel, false);
    }

    /** "water", "lava" or "empty". */
    public String getFluid() { return fluid; }

    public int getLevel() { return level; }

    public boolean method_15769() { return level == 0; }

    /** True for a source. */
    public boolean method_15771() { return still; }

    public boolean method_15767(class_6862<class_3610> tag) { return tag.contains(this); }

    /** Surface height within the block: full when the same fluid lies above. */
    public float method_15763(class_1922 world, class_2338 pos) {
        if (method_15769()) return 0f;
        return world.method_8316(pos.method_10084()).fluid.equals(fluid) ? 1f : level / 9f;
    }

    @Override
    public String toString() { return fluid + (method_15769() ? "" : "[level=" + level + (still ? ",source" : "") + "]"); }
}
