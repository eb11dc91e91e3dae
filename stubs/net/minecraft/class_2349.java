// Stand-in for Minecraft's FenceGateBlock (intermediary class_2349): a gate that blocks 1.5 high when closed and opens on use.
package net.minecraft;

public class class_2349 extends class_2248 {
    /** Open. */
    public static final class_2769<Boolean> field_11026 = class_2741.OPEN;

    public class_2349(String id, float hardness) {
        super(id, hardness, class_265.empty(), class_2741.HORIZONTAL_FACING, field_11026);
        burnable();
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_1657 player, class_3965 hit) {
        // Unlike Minecraft, which also turns the gate away from the opening player and plays its
        // sound, this stub only flips the flag.
        boolean open = !state.method_11654(field_11026);
        class_2338 pos = hit.method_17777();
        world.method_8652(pos, state.with(field_11026, open), 10);
        world.method_33596(player, open ? class_5712.field_28168 : class_5712.BLOCK_CLOSE, pos);
        return class_1269.SUCCESS;
    }

    @Override
    public class_265 getCollisionShape(class_2680 state) {
        if (state.method_11654(field_11026)) return class_265.empty();
        return state.method_11654(class_2741.HORIZONTAL_FACING).method_10166() == class_2350.class_2351.field_11051
                ? class_265.pixels(0, 0, 6, 16, 24, 10) : class_265.pixels(6, 0, 0, 10, 24, 16);
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        return state.method_11654(class_2741.HORIZONTAL_FACING).method_10166() == class_2350.class_2351.field_11051
                ? class_265.pixels(0, 0, 6, 16, 16, 10) : class_265.pixels(6, 0, 0, 10, 16, 16);
    }
}
