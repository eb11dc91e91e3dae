// Stand-in for Minecraft's Blocks (intermediary class_2246): the registered block instances, with their hardness and shapes.
package net.minecraft;

/**
 * Only the blocks declared here are registered, so looking up any other vanilla id through
 * class_2248.byId gives null in this stub, unlike Minecraft, whose Blocks registers every vanilla
 * block.
 */
public final class class_2246 {
    private class_2246() {}

    private static class_265 px(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_265.pixels(x1, y1, z1, x2, y2, z2);
    }

    private static final class_265 FULL = class_265.fullCube();
    private static final class_265 NONE = class_265.empty();
    private static final class_265 CHEST_SHAPE = px(1, 0, 1, 15, 14, 15);

    /** A block that carries a block entity (containers, workstations with storage). */
    private static final class EntityBlock extends class_2248 implements class_2343 {
        EntityBlock(String id, float hardness, class_265 shape) { super(id, hardness, shape); }
    }

    private static class_2248 block(String id, float hardness) { return new class_2248(id, hardness, FULL); }

    private static class_2248 stone(String id, float hardness) { return block(id, hardness).tool("pickaxe", true); }

    private static class_2248 plant(String id) { return new class_2248(id, 0f, NONE).replaceable().burnable(); }

    public static final class_2248 field_10124 = new class_2248("air", 0f, NONE).air();
    public static final class_2248 CAVE_AIR = new class_2248("cave_air", 0f, NONE).air();
    public static final class_2248 STONE = stone("stone", 1.5f);
    public static final class_2248 COBBLESTONE = stone("cobblestone", 2f);
    public static final class_2248 BEDROCK = block("bedrock", -1f);
    public static final class_2248 DIRT = block("dirt", 0.5f).tool("shovel", false);
    public static final class_2248 GRASS_BLOCK = block("grass_block", 0.6f).tool("shovel", false);
    public static final class_2248 SAND = new class_2346("sand", 0.5f).tool("shovel", false);
    public static final class_2248 GRAVEL = new class_2346("gravel", 0.6f).tool("shovel", false);
    public static final class_2248 OAK_PLANKS = block("oak_planks", 2f).tool("axe", false).burnable();
    public static final class_2248 OAK_LOG = block("oak_log", 2f).tool("axe", false).burnable();
    public static final class_2248 GLASS = block("glass", 0.3f);
    public static final class_2248 WHITE_WOOL = block("white_wool", 0.8f).burnable();
    public static final class_2248 SHORT_GRASS = plant("short_grass");
    public static final class_2248 POPPY = plant("poppy");
    public static final class_2248 VINE = plant("vine");
    public static final class_2248 TORCH = new class_2248("torch", 0f, NONE);
    public static final class_2248 LADDER = new class_2248("ladder", 0.4f, NONE, class_2741.HORIZONTAL_FACING) {
        @Override
        public class_265 getCollisionShape(class_2680 state) {
            return class_2323.panel(state.method_11654(class_2741.HORIZONTAL_FACING).getOpposite());
        }
    }.tool("axe", false);
    public static final class_2248 RAIL = new class_2248("rail", 0.7f, NONE);
    public static final class_2248 RED_BED = new class_2248("red_bed", 0.2f, px(0, 0, 0, 16, 9, 16)).burnable();
    public static final class_2248 OAK_DOOR = new class_2323("oak_door", 3f, class_8177.OAK).tool("axe", false);
    public static final class_2248 IRON_DOOR = new class_2323("iron_door", 5f, class_8177.IRON).tool("pickaxe", true);
    public static final class_2248 OAK_FENCE_GATE = new class_2349("oak_fence_gate", 2f).tool("axe", false);
    public static final class_2248 STONE_BUTTON = new class_2269("stone_button", 0.5f).tool("pickaxe", false);
    public static final class_2248 OAK_BUTTON = new class_2269("oak_button", 0.5f).tool("axe", false);
    public static final class_2248 LEVER = new class_2401("lever", 0.5f);
    public static final class_2248 STONE_PRESSURE_PLATE = new class_2231("stone_pressure_plate", 0.5f).tool("pickaxe", true);
    public static final class_2248 OAK_PRESSURE_PLATE = new class_2231("oak_pressure_plate", 0.5f).tool("axe", false);
    public static final class_2248 ANVIL = new class_2346("anvil", 5f).tool("pickaxe", true);

    public static final class_2248 field_10382 = new class_2248("water", 100f, NONE, class_2741.LEVEL).fluid("water");
    public static final class_2248 field_10164 = new class_2248("lava", 100f, NONE, class_2741.LEVEL).fluid("lava");
    public static final class_2248 field_10343 = new class_2248("cobweb", 4f, NONE).tool("sword", true);
    public static final class_2248 field_10036 = new class_2248("fire", 0f, NONE).replaceable().noItem();
    public static final class_2248 field_22089 = new class_2248("soul_fire", 0f, NONE).replaceable().noItem();
    public static final class_2248 field_10316 = new class_2248("nether_portal", -1f, NONE, class_2741.field_12529).noItem();
    public static final class_2248 field_10540 = stone("obsidian", 50f);
    public static final class_2248 field_10375 = new class_2248("tnt", 0f, FULL).burnable();
    public static final class_2248 field_9980 = block("crafting_table", 2.5f).tool("axe", false).burnable();
    public static final class_2248 field_10029 = new class_2248("cactus", 0.4f, px(1, 0, 1, 15, 15, 15));
    public static final class_2248 field_10030 = new class_2248("slime_block", 0f, FULL);
    public static final class_2248 field_21211 = new class_2248("honey_block", 0f, px(1, 0, 1, 15, 15, 15));
    public static final class_2248 field_10034 = new EntityBlock("chest", 2.5f, CHEST_SHAPE).tool("axe", false).burnable();
    public static final class_2248 field_10380 = new EntityBlock("trapped_chest", 2.5f, CHEST_SHAPE).tool("axe", false).burnable();
    public static final class_2248 field_10443 = new EntityBlock("ender_chest", 22.5f, CHEST_SHAPE).tool("pickaxe", true);
    public static final class_2248 field_10083 = block("loom", 2.5f).tool("axe", false).burnable();
    public static final class_2248 field_10092 = stone("magma_block", 0.5f);
    public static final class_2248 field_10211 = new class_2248("bamboo", 1f, px(6.5, 0, 6.5, 9.5, 16, 9.5)).tool("axe", false);
    public static final class_2248 field_10108 = new class_2248("bamboo_sapling", 1f, NONE).noItem();
    public static final class_2248 field_10295 = block("ice", 0.5f).tool("pickaxe", false);
    public static final class_2248 field_10225 = block("packed_ice", 0.5f).tool("pickaxe", false);
    public static final class_2248 field_10384 = block("blue_ice", 2.8f).tool("pickaxe", false);
    public static final class_2248 field_10110 = block("frosted_ice", 0.5f).noItem();
    public static final class_2248 field_10114 = new class_2248("soul_sand", 0.5f, px(0, 0, 0, 16, 14, 16)).tool("shovel", false);
    public static final class_2248 field_22090 = block("soul_soil", 0.5f).tool("shovel", false);
    public static final class_2248 field_10179 = block("note_block", 0.8f).tool("axe", false).burnable();
    public static final class_2248 field_10181 = new EntityBlock("furnace", 3.5f, FULL).tool("pickaxe", true);
    public static final class_2248 field_16333 = new EntityBlock("blast_furnace", 3.5f, FULL).tool("pickaxe", true);
    public static final class_2248 field_16334 = new EntityBlock("smoker", 3.5f, FULL).tool("pickaxe", true);
    public static final class_2248 field_10223 = new EntityBlock("jukebox", 2f, FULL).tool("axe", false).burnable();
    public static final class_2248 field_10333 = new EntityBlock("brewing_stand", 0.5f,
            px(0, 0, 0, 16, 2, 16).union(px(7, 0, 7, 9, 14, 9))).tool("pickaxe", true);
    public static final class_2248 field_10424 = plant("sugar_cane");
    public static final class_2248 field_10477 = new class_2248("snow", 0.1f, NONE, class_2741.LAYERS) {
        @Override
        public class_265 getCollisionShape(class_2680 state) {
            int layers = state.method_11654(class_2741.LAYERS);
            return layers == 1 ? class_265.empty() : px(0, 0, 0, 16, (layers - 1) * 2, 16);
        }

        @Override
        public boolean isReplaceable(class_2680 state) { return state.method_11654(class_2741.LAYERS) == 1; }
    }.tool("shovel", true);
    public static final class_2248 field_10485 = new EntityBlock("enchanting_table", 5f, px(0, 0, 0, 16, 12, 16)).tool("pickaxe", true);
    public static final class_2248 field_10606 = plant("wither_rose");
    public static final class_2248 field_16328 = new EntityBlock("barrel", 2.5f, FULL).tool("axe", false).burnable();
    public static final class_2248 field_16329 = block("smithing_table", 2.5f).tool("axe", false).burnable();
    public static final class_2248 field_16330 = new EntityBlock("lectern", 2.5f, FULL).tool("axe", false).burnable();
    public static final class_2248 field_16331 = block("fletching_table", 2.5f).tool("axe", false).burnable();
    public static final class_2248 field_16332 = new EntityBlock("bell", 5f, px(4, 0, 4, 12, 16, 12)).tool("pickaxe", false);
    public static final class_2248 field_16335 = new class_2248("stonecutter", 3.5f, px(0, 0, 0, 16, 9, 16)).tool("pickaxe", true);
    public static final class_2248 field_16336 = block("cartography_table", 2.5f).tool("axe", false).burnable();
    public static final class_2248 field_16337 = new class_2248("grindstone", 2f, px(2, 0, 2, 14, 16, 14)).tool("pickaxe", true);
    public static final class_2248 field_16492 = new class_2248("scaffolding", 0f, px(0, 14, 0, 16, 16, 16)).burnable();
    /**
     * The bush is marked noItem, so its asItem gives null in this stub, unlike Minecraft, where
     * the sweet berry bush's item is sweet berries.
     */
    public static final class_2248 field_16999 = new class_2248("sweet_berry_bush", 0f, NONE).noItem();
    public static final class_2248 field_17350 = new EntityBlock("campfire", 2f, px(0, 0, 0, 16, 7, 16)).tool("axe", false);
    public static final class_2248 field_23860 = new EntityBlock("soul_campfire", 2f, px(0, 0, 0, 16, 7, 16)).tool("axe", false);
    public static final class_2248 field_27879 = new class_2248("powder_snow", 0.25f, NONE).noItem();
    public static final class_2248 field_37576 = new class_2248("mud", 0.5f, px(0, 0, 0, 16, 14, 16)).tool("shovel", false);
    public static final class_2248 field_37547 = block("muddy_mangrove_roots", 0.7f).tool("shovel", false);

    /** Forces the block constants to be created; called by lookups. */
    static void bootstrap() {}
}
