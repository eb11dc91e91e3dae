// Stand-in for Minecraft's ButtonBlock (intermediary class_2269): a wall button whose press powers nearby doors open.
package net.minecraft;

public class class_2269 extends class_2248 {
    public class_2269(String id, float hardness) {
        super(id, hardness, class_265.empty(), class_2741.HORIZONTAL_FACING, class_2741.field_12484);
    }

    /** Pressing an unpowered button powers it. */
    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_1657 player, class_3965 hit) {
        if (state.method_11654(class_2741.field_12484)) return class_1269.CONSUME;
        setPowered(world, hit.method_17777(), state, player, true);
        return class_1269.SUCCESS;
    }

    /**
     * Sets the switch's powered flag and opens or closes every door next to the switch or next to the block
     * it hangs on.
     */
    static void setPowered(class_1937 world, class_2338 pos, class_2680 state, class_1297 source, boolean powered) {
        world.method_8652(pos, state.with(class_2741.field_12484, powered), 3);
        class_2338 support = pos.method_10093(state.method_11654(class_2741.HORIZONTAL_FACING).getOpposite());
        for (class_2338 centre : new class_2338[] {pos, support}) {
            for (class_2338 p : class_2338.method_10097(centre.method_10069(-1, -1, -1), centre.method_10069(1, 1, 1))) {
                class_2680 s = world.method_8320(p);
                if (s.method_26204() instanceof class_2323 door) door.method_10033(source, world, s, p, powered);
            }
        }
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        return class_2323.panel(state.method_11654(class_2741.HORIZONTAL_FACING).getOpposite());
    }
}
