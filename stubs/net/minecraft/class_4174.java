// Stand-in for Minecraft's FoodComponent (intermediary class_4174): nutrition, saturation, eat time and eat effects.
package net.minecraft;

import java.util.List;

/**
 * {@code comp_2491} is nutrition, {@code comp_2492} saturation; {@code eatTicks} is the use time and
 * {@code effects} are applied when eaten.
 */
public record class_4174(int comp_2491, float comp_2492, boolean canAlwaysEat, int eatTicks, List<Effect> effects) {
    public class_4174 {
        effects = List.copyOf(effects);
    }

    /** Food eaten in the usual 32 ticks with no effects. */
    public class_4174(int nutrition, float saturation, boolean canAlwaysEat) {
        this(nutrition, saturation, canAlwaysEat, 32, List.of());
    }

    /** A status effect granted on eating. */
    public record Effect(class_6880<class_1291> type, int duration, int amplifier) {}
}
