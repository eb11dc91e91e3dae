package tellarix.util;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

/** Where water can stand. */
public final class WaterRules {
    private WaterRules() {}

    /** Water placed at {@code pos} would vanish at once: the Nether, the ultrawarm dimension. */
    public static boolean evaporates(class_1937 level, class_2338 pos) {
        return level.method_27983().method_29177().toString().equals("minecraft:the_nether");
    }
}
