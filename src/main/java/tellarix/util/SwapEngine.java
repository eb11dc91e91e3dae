package tellarix.util;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Slot swaps that must happen together with another input in one tick. */
public final class SwapEngine {
    private SwapEngine() {}

    /**
     * Jumps and fires the wind charge in {@code hotbarSlot} straight down in the same tick, so the
     * burst adds to the jump, then gives back the slot and the pitch the bot had. True if the charge
     * was fired from the ground.
     */
    public static boolean sameTickJumpAndWc(MinecraftServer server, class_3222 bot, int hotbarSlot) {
        if (hotbarSlot < 0 || hotbarSlot > 8 || !bot.method_24828()) return false;
        class_1661 inv = bot.method_31548();
        class_1799 charge = inv.method_5438(hotbarSlot);
        if (!charge.method_31574(class_1802.field_49098) || bot.method_7357().method_7904(charge)) return false;
        int prev = InventoryUtils.selected(inv);
        float pitch = bot.method_36455();
        int before = charge.method_7947();
        if (bot.method_6115()) bot.method_6021();
        InventoryUtils.select(inv, hotbarSlot);
        bot.method_36457(90f);
        BotCommands.jumpOnce(server, bot.method_5820());
        bot.field_13974.method_14256(bot, bot.method_51469(), charge, class_1268.field_5808);
        boolean fired = charge.method_7960() || charge.method_7947() < before || bot.method_7357().method_7904(charge);
        InventoryUtils.select(inv, prev);
        bot.method_36457(pitch);
        return fired;
    }
}
