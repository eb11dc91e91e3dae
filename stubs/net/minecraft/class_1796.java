// Stand-in for Minecraft's ItemCooldownManager (intermediary class_1796): per-item use cooldowns counted in ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Cooldowns keyed by item; {@link #tick()} counts them down. */
public class class_1796 {
    private final Map<class_1792, Integer> ends = new HashMap<>();
    private int tick;

    /** isCoolingDown. */
    public boolean method_7904(class_1799 stack) {
        return getCooldownLeft(stack.method_7909()) > 0;
    }

    /** set: starts a cooldown of {@code duration} ticks for the stack's item. */
    public void method_62835(class_1799 stack, int duration) {
        if (duration > 0) ends.put(stack.method_7909(), tick + duration);
        else ends.remove(stack.method_7909());
    }

    /** Ticks left on the item's cooldown, 0 when ready. */
    public int getCooldownLeft(class_1792 item) {
        Integer end = ends.get(item);
        return end == null ? 0 : Math.max(0, end - tick);
    }

    /** Advances one tick and forgets finished cooldowns. */
    public void tick() {
        tick++;
        ends.values().removeIf(end -> end <= tick);
    }
}
