// Stand-in for Minecraft's LeverBlock (intermediary class_2401): a switch that toggles power to nearby doors.
package net.minecraft;

public class class_2401 extends class_2248 {
    public class_2401(String id, float hardness) {
        super(id, hardness, class_265.empty(), class_2741.HORIZONTAL_FACING, class_2741.field_12484);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_1657 player, class_3965 hit) {
        // Unlike Minecraft's redstone update and click sound, this stub toggles nearby doors
        // directly.
        class_2269.setPowered(world, hit.method_17777(), state, player, !state.method_11654(class_2741.field_12484));
        return class_1269.SUCCESS;
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        return class_2323.panel(state.method_11654(class_2741.HORIZONTAL_FACING).getOpposite());
    }
}
