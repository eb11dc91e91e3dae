// Stand-in for the blocks-attacks item component (intermediary class_10707): shield blocking and its disable cooldown.
package net.minecraft;

/**
 * {@code blockDelaySeconds} is how long a raised shield takes to start blocking; {@code disableCooldownScale}
 * scales the cooldown when an attack disables it.
 */
public record class_10707(float blockDelaySeconds, float disableCooldownScale) {
    /**
     * Disables the shield of {@code entity} for {@code seconds} (scaled): players get an item cooldown, and
     * the entity stops using the item.
     */
    public void method_67200(class_3218 world, class_1309 entity, float seconds, class_1799 stack) {
        int ticks = Math.round(seconds * disableCooldownScale * 20f);
        if (ticks > 0) {
            if (entity instanceof class_1657) ((class_1657) entity).method_7357().method_62835(stack, ticks);
            entity.method_6021();
        }
    }
}
