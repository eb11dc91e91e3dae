package tellarix.util;

import net.minecraft.class_3222;

import tellarix.platform.Internals;

/** Brings a bot's held gear and its attribute modifiers up to date at once. */
public final class EquipmentSync {
    private EquipmentSync() {}

    /**
     * Runs the equipment-change check now rather than at the bot's next tick, so an attack made
     * right after a slot switch uses the new weapon's modifiers.
     */
    public static void syncNow(class_3222 bot) {
        Internals.get().detectEquipmentUpdates(bot);
    }
}
