package tellarix.util;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import tellarix.compat.McCompat;

/** Cobweb and web-cutter handling shared by the web controllers. */
public final class WebPlacer {
    private WebPlacer() {}

    /**
     * The cell can take a cobweb: air or another replaceable block, and not already a web.
     * Entities in the cell are not checked; the callers do that where it matters.
     */
    public static boolean open(class_1937 level, class_2338 pos) {
        class_2680 st = level.method_8320(pos);
        return st.method_45474() && !st.method_27852(class_2246.field_10343);
    }

    public static boolean hasShears(class_3222 bot) {
        return find(bot.method_31548(), Kind.SHEARS) >= 0;
    }

    public static boolean hasWeb(class_3222 bot) {
        return find(bot.method_31548(), Kind.WEB) >= 0;
    }

    /**
     * Puts shears in hand, else a sword, and returns the hotbar slot now selected, or -1 when the
     * bot has neither (it then mines with whatever it holds).
     */
    public static int equipWebCutter(class_3222 bot) {
        class_1661 inv = bot.method_31548();
        int slot = find(inv, Kind.SHEARS);
        if (slot < 0) slot = find(inv, Kind.SWORD);
        if (slot < 0) return -1;
        slot = InventoryUtils.moveToHotbarSafe(inv, slot);
        InventoryUtils.select(inv, slot);
        return slot;
    }

    /** Moves a cobweb into the hotbar and returns its slot, or -1; does not select it. */
    public static int equipWeb(class_3222 bot) {
        class_1661 inv = bot.method_31548();
        int slot = find(inv, Kind.WEB);
        return slot < 0 ? -1 : InventoryUtils.moveToHotbarSafe(inv, slot);
    }

    /** Aims the bot's head and body at the centre of the block. */
    public static void lookAt(class_3222 bot, class_2338 pos) {
        class_243 eye = bot.method_33571();
        float[] a = BotMath.getAngles(eye.field_1352, eye.field_1351, eye.field_1350,
                pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
        bot.method_36456(a[0]);
        bot.method_36457(a[1]);
        bot.field_6241 = a[0];
    }

    /**
     * Places the cobweb held in the main hand into the cell, as a use on that replaceable cell.
     * True if the cell now holds a web.
     */
    public static boolean placeAt(class_3222 bot, class_2338 pos) {
        class_1937 level = bot.method_51469();
        class_1799 held = bot.method_6047();
        if (!held.method_31574(class_1802.field_8786) || !open(level, pos)) return false;
        class_243 hitVec = new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
        bot.field_13974.method_14262(bot, level, held, class_1268.field_5808,
                new class_3965(hitVec, class_2350.field_11036, pos, false));
        McCompat.swing(bot, class_1268.field_5808);
        return level.method_8320(pos).method_27852(class_2246.field_10343);
    }

    private enum Kind { WEB, SHEARS, SWORD }

    /** The first slot (hotbar first, then storage) holding the kind, or -1. */
    private static int find(class_1661 inv, Kind kind) {
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            boolean hit = switch (kind) {
                case WEB -> s.method_31574(class_1802.field_8786);
                case SHEARS -> s.method_31574(class_1802.field_8868);
                case SWORD -> !s.method_7960() && s.method_7909().toString().endsWith("_sword");
            };
            if (hit) return i;
        }
        return -1;
    }
}
