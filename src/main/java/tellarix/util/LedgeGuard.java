package tellarix.util;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/** Keeps a walking bot from stepping off a deep drop, into the void or onto a hazard. */
public final class LedgeGuard {
    private LedgeGuard() {}

    /** How far ahead of the body the step is probed, in blocks. */
    private static final double PROBE = 0.8;

    /**
     * True when a step in direction (dx, dz) would drop the bot more than {@code maxDrop} blocks,
     * into the void, or into or onto a hazard (lava, fire, magma, cactus and the like). The
     * direction need not be a unit vector. A wall or a one-block step up is not a fall.
     */
    public static boolean wouldFallDangerously(class_3222 bot, double dx, double dz, int maxDrop) {
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0e-6) return false;
        class_1937 level = bot.method_51469();
        int x = class_3532.method_15357(bot.method_23317() + dx / len * PROBE);
        int z = class_3532.method_15357(bot.method_23321() + dz / len * PROBE);
        // +0.01 keeps feet standing exactly on a block top in the cell above it.
        int feet = class_3532.method_15357(bot.method_23318() + 0.01);
        class_2338.class_2339 p = new class_2338.class_2339(x, feet, z);
        if (hazard(level.method_8320(p)) || hazard(level.method_8320(p.method_33098(feet + 1)))) return true;
        if (solid(level, p.method_33098(feet))) return false; // a wall or a step: not a fall
        int bottom = level.method_32891() << 4;
        for (int y = feet - 1; y >= feet - maxDrop - 1; y--) {
            if (y < bottom) return true; // the void
            class_2680 st = level.method_8320(p.method_33098(y));
            if (hazard(st)) return true;
            // Water breaks any fall.
            if (!st.method_26227().method_15769()) return false;
            if (solid(level, p)) return false; // floor found within maxDrop
        }
        return true;
    }

    private static boolean solid(class_1937 level, class_2338 p) {
        return !level.method_8320(p).method_26220(level, p).method_1110();
    }

    private static boolean hazard(class_2680 s) {
        return s.method_27852(class_2246.field_10164) || s.method_27852(class_2246.field_10036)
                || s.method_27852(class_2246.field_22089) || s.method_27852(class_2246.field_10092)
                || s.method_27852(class_2246.field_10029) || s.method_27852(class_2246.field_17350)
                || s.method_27852(class_2246.field_23860) || s.method_27852(class_2246.field_16999)
                || s.method_27852(class_2246.field_27879) || s.method_27852(class_2246.field_10606);
    }
}
