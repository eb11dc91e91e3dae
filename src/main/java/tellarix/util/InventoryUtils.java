package tellarix.util;

import java.util.Set;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

/** Hotbar helpers shared by the bot controllers. */
public final class InventoryUtils {
    private InventoryUtils() {}

    /** Offhand slot index in the player inventory. */
    private static final int OFFHAND = 40;

    /** Key combat items that are never bumped out of the hotbar. */
    private static final Set<class_1792> PROTECTED = Set.of(
            class_1802.field_8288, class_1802.field_8634, class_1802.field_8463, class_1802.field_8367,
            class_1802.field_8255, class_1802.field_22022, class_1802.field_49098, class_1802.field_8705,
            class_1802.field_8786);

    /**
     * Brings the stack in {@code slot} into the hotbar and returns its hotbar index, or -1.
     * Hotbar slots return themselves; main slots 9-35 and the offhand (40) swap with an empty
     * hotbar slot, else with the rightmost unprotected one that is not selected.
     */
    public static int moveToHotbarSafe(class_1661 inv, int slot) {
        if (slot >= 0 && slot < 9) return slot;
        if (!(slot >= 9 && slot < 36) && slot != OFFHAND) return -1;
        int sel = selected(inv), to = -1;
        for (int i = 0; i < 9 && to < 0; i++) if (inv.method_5438(i).method_7960()) to = i;
        for (int i = 8; i >= 0 && to < 0; i--)
            if (i != sel && !isProtected(inv.method_5438(i))) to = i;
        if (to < 0) return -1;
        class_1799 moving = inv.method_5438(slot);
        inv.method_5447(slot, inv.method_5438(to));
        inv.method_5447(to, moving);
        return to;
    }

    /** Selects a hotbar slot; -1 and anything outside 0-8 are ignored. */
    public static void select(class_1661 inv, int hotbarSlot) {
        if (hotbarSlot < 0 || hotbarSlot > 8) return;
        inv.setSelectedSlot(hotbarSlot);
    }

    public static int selected(class_1661 inv) {
        return inv.method_67532();
    }

    /** Totems, pearls, golden apples, shields, swords, wind charges, water buckets and cobwebs. */
    public static boolean isProtected(class_1799 stack) {
        return stack != null && !stack.method_7960() && PROTECTED.contains(stack.method_7909());
    }
}
