// Stand-in for Minecraft's Items (intermediary class_1802): the registered items, plus a block item for every placeable block.
package net.minecraft;

import java.util.List;

/**
 * Each constant registers itself with the item registry when the item constructor runs, and the
 * static block runs after all of them, so it only adds block items for blocks that no constant has
 * already claimed by id; the empty bootstrap exists so that lookups can force this class to
 * initialise before they read the registry.
 */
public final class class_1802 {
    private class_1802() {}

    private static class_1792 item(String id) { return new class_1792(id, 64); }

    private static class_1792 single(String id) { return new class_1792(id, 1); }

    private static class_1792 block(class_2248 block) { return new class_1747(block, 64); }

    private static class_4174.Effect effect(class_6880<class_1291> type, int ticks, int amplifier) {
        return new class_4174.Effect(type, ticks, amplifier);
    }

    public static final class_1792 AIR = item("air");
    public static final class_1792 GLASS_BOTTLE = item("glass_bottle");

    /** Tnt. */
    public static final class_1792 field_8626 = block(class_2246.field_10375);
    /** Anvil. */
    public static final class_1792 field_8782 = block(class_2246.ANVIL);
    /** Cobweb. */
    public static final class_1792 field_8786 = block(class_2246.field_10343);
    /** Barrier. */
    public static final class_1792 field_8077 = item("barrier");
    /** Comparator. */
    public static final class_1792 field_8857 = item("comparator");
    /** Arrow. */
    public static final class_1792 field_8107 = item("arrow");
    /** Feather. */
    public static final class_1792 field_8153 = item("feather");
    /** Paper. */
    public static final class_1792 field_8407 = item("paper");
    /** Book. */
    public static final class_1792 field_8529 = item("book");
    /** Totem of undying. */
    public static final class_1792 field_8288 = single("totem_of_undying");
    /** Bucket. */
    public static final class_1792 field_8550 = new class_1792("bucket", 16).bucket("");
    /** Water bucket. */
    public static final class_1792 field_8705 = single("water_bucket").bucket("water");
    public static final class_1792 LAVA_BUCKET = single("lava_bucket").bucket("lava");
    /** Potion (drinkable; water bottle unless given contents). */
    public static final class_1792 field_8574 = single("potion").component(class_9334.field_49651, class_1844.EMPTY).drink(GLASS_BOTTLE);
    public static final class_1792 SPLASH_POTION = single("splash_potion").component(class_9334.field_49651, class_1844.EMPTY).thrown(0);
    /** Ender pearl. */
    public static final class_1792 field_8634 = new class_1792("ender_pearl", 16).thrown(20);
    public static final class_1792 SNOWBALL = new class_1792("snowball", 16).thrown(0);
    /** Wind charge. */
    public static final class_1792 field_49098 = item("wind_charge").thrown(10);
    /** Flint and steel. */
    public static final class_1792 field_8884 = single("flint_and_steel").damage(64);
    /** Shield. */
    public static final class_1792 field_8255 = single("shield").damage(336).component(class_9334.field_56396, new class_10707(0.25f, 1f));
    /** Netherite sword. */
    public static final class_1792 field_22022 = single("netherite_sword").damage(2031).tool("sword", 15f);
    /** Shears: cut cobwebs as fast as a sword does. */
    public static final class_1792 field_8868 = single("shears").damage(238).tool("sword", 15f);
    /** Mace. */
    public static final class_1792 field_49814 = single("mace").damage(500);
    public static final class_1792 DIAMOND_PICKAXE = single("diamond_pickaxe").damage(1561).tool("pickaxe", 8f);
    public static final class_1792 DIAMOND_AXE = single("diamond_axe").damage(1561).tool("axe", 8f);
    public static final class_1792 DIAMOND_SHOVEL = single("diamond_shovel").damage(1561).tool("shovel", 8f);
    public static final class_1792 DIAMOND_HELMET = single("diamond_helmet").damage(363);
    public static final class_1792 DIAMOND_CHESTPLATE = single("diamond_chestplate").damage(528);
    public static final class_1792 DIAMOND_LEGGINGS = single("diamond_leggings").damage(495);
    public static final class_1792 DIAMOND_BOOTS = single("diamond_boots").damage(429);
    public static final class_1792 GOAT_HORN = single("goat_horn").component(class_9334.field_49612, class_10710.of("ponder_goat_horn"));
    /** Golden apple. */
    public static final class_1792 field_8463 = item("golden_apple").component(class_9334.field_50075, new class_4174(4, 9.6f, true, 32,
            List.of(effect(class_1294.field_5924, 100, 1), effect(class_1294.ABSORPTION, 2400, 0))));
    /** Enchanted golden apple. */
    public static final class_1792 field_8367 = item("enchanted_golden_apple").component(class_9334.field_50075, new class_4174(4, 9.6f, true, 32,
            List.of(effect(class_1294.field_5924, 400, 1), effect(class_1294.RESISTANCE, 6000, 0),
                    effect(class_1294.FIRE_RESISTANCE, 6000, 0), effect(class_1294.ABSORPTION, 2400, 3))));
    /** Chorus fruit. */
    public static final class_1792 field_8233 = item("chorus_fruit").component(class_9334.field_50075, new class_4174(4, 2.4f, true)).teleports(20);
    public static final class_1792 COOKED_BEEF = item("cooked_beef").component(class_9334.field_50075, new class_4174(8, 12.8f, false));
    public static final class_1792 BREAD = item("bread").component(class_9334.field_50075, new class_4174(5, 6f, false));
    public static final class_1792 GOLDEN_CARROT = item("golden_carrot").component(class_9334.field_50075, new class_4174(6, 14.4f, false));

    /** Shulker box. */
    public static final class_1792 field_8545 = single("shulker_box");
    /**
     * The shulker boxes here, like the stained glass panes, barrier and comparator, are plain
     * items rather than block items, so using one places nothing, unlike Minecraft, where each
     * places its block.
     */
    public static final class_1792 field_8722 = single("white_shulker_box");
    public static final class_1792 field_8380 = single("orange_shulker_box");
    public static final class_1792 field_8050 = single("magenta_shulker_box");
    public static final class_1792 field_8829 = single("light_blue_shulker_box");
    public static final class_1792 field_8271 = single("yellow_shulker_box");
    public static final class_1792 field_8548 = single("lime_shulker_box");
    public static final class_1792 field_8520 = single("pink_shulker_box");
    public static final class_1792 field_8627 = single("gray_shulker_box");
    public static final class_1792 field_8451 = single("light_gray_shulker_box");
    public static final class_1792 field_8213 = single("cyan_shulker_box");
    public static final class_1792 field_8816 = single("purple_shulker_box");
    public static final class_1792 field_8350 = single("blue_shulker_box");
    public static final class_1792 field_8584 = single("brown_shulker_box");
    public static final class_1792 field_8461 = single("green_shulker_box");
    public static final class_1792 field_8676 = single("red_shulker_box");
    public static final class_1792 field_8268 = single("black_shulker_box");

    public static final class_1792 field_8736 = item("white_stained_glass_pane");
    public static final class_1792 field_8761 = item("orange_stained_glass_pane");
    public static final class_1792 field_8119 = item("magenta_stained_glass_pane");
    public static final class_1792 field_8196 = item("light_blue_stained_glass_pane");
    public static final class_1792 field_8703 = item("yellow_stained_glass_pane");
    public static final class_1792 field_8581 = item("lime_stained_glass_pane");
    public static final class_1792 field_8500 = item("pink_stained_glass_pane");
    public static final class_1792 field_8871 = item("gray_stained_glass_pane");
    public static final class_1792 field_8240 = item("light_gray_stained_glass_pane");
    public static final class_1792 field_8085 = item("cyan_stained_glass_pane");
    public static final class_1792 field_8739 = item("purple_stained_glass_pane");
    public static final class_1792 field_8747 = item("blue_stained_glass_pane");
    public static final class_1792 field_8501 = item("brown_stained_glass_pane");
    public static final class_1792 field_8656 = item("green_stained_glass_pane");
    public static final class_1792 field_8879 = item("red_stained_glass_pane");
    public static final class_1792 field_8157 = item("black_stained_glass_pane");

    public static final class_1792 field_8446 = item("white_dye");
    public static final class_1792 field_8492 = item("orange_dye");
    public static final class_1792 field_8669 = item("magenta_dye");
    public static final class_1792 field_8273 = item("light_blue_dye");
    public static final class_1792 field_8192 = item("yellow_dye");
    public static final class_1792 field_8131 = item("lime_dye");
    public static final class_1792 field_8330 = item("pink_dye");
    public static final class_1792 field_8298 = item("gray_dye");
    public static final class_1792 field_8851 = item("light_gray_dye");
    public static final class_1792 field_8632 = item("cyan_dye");
    public static final class_1792 field_8296 = item("purple_dye");
    public static final class_1792 field_8345 = item("blue_dye");
    public static final class_1792 field_8099 = item("brown_dye");
    public static final class_1792 field_8408 = item("green_dye");
    public static final class_1792 field_8264 = item("red_dye");
    public static final class_1792 field_8226 = item("black_dye");

    static {
        // Every other block that has an item gets a plain block item under its own id.
        for (class_2248 b : class_2248.all()) {
            // Every block item made here stacks to 64, unlike Minecraft, where some block items
            // stack to 16 or 1.
            if (b.hasItem() && class_1792.byId(b.id().toString()) == null) block(b);
        }
    }

    /** Forces the item constants to be created; called by lookups. */
    static void bootstrap() {}
}
