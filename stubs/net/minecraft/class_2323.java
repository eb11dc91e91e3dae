// Stand-in for Minecraft's DoorBlock (intermediary class_2323): two-high door; opening toggles both halves and its collision panel.
package net.minecraft;

public class class_2323 extends class_2248 {
    /** Open. */
    public static final class_2769<Boolean> field_10945 = class_2741.OPEN;
    /** Half. */
    public static final class_2769<class_2756> field_10946 = class_2741.DOUBLE_BLOCK_HALF;

    private final class_8177 type;

    public class_2323(String id, float hardness, class_8177 type) {
        super(id, hardness, class_265.fullCube(), class_2741.HORIZONTAL_FACING, field_10945, field_10946);
        this.type = type;
    }

    public class_8177 method_51169() { return type; }

    public boolean method_30841(class_2680 state) { return state.method_11654(field_10945); }

    /**
     * Opens or closes the door whose half is at {@code pos}, setting both halves, then plays the door sound
     * and emits the open or close game event.
     */
    public void method_10033(class_1297 entity, class_1937 world, class_2680 state, class_2338 pos, boolean open) {
        if (!state.method_27852(this) || method_30841(state) == open) return;
        world.method_8652(pos, state.with(field_10945, open), 10);
        class_2338 other = state.method_11654(field_10946) == class_2756.field_12609 ? pos.method_10074() : pos.method_10084();
        class_2680 otherState = world.method_8320(other);
        if (otherState.method_27852(this)) world.method_8652(other, otherState.with(field_10945, open), 10);
        world.method_8396(entity instanceof class_1657 p ? p : null, pos,
                open ? class_3417.field_14664 : class_3417.WOODEN_DOOR_CLOSE, class_3419.field_15245, 1f, 1f);
        world.method_33596(entity, open ? class_5712.field_28168 : class_5712.BLOCK_CLOSE, pos);
    }

    /** Doors of a hand-openable type toggle; others do nothing. */
    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_1657 player, class_3965 hit) {
        if (!type.comp_1471()) return class_1269.PASS;
        method_10033(player, world, state, hit.method_17777(), !method_30841(state));
        return class_1269.SUCCESS;
    }

    /** A 3-pixel panel: on the side the door faces when closed, turned a quarter clockwise when open. */
    @Override
    public class_265 getCollisionShape(class_2680 state) {
        class_2350 facing = state.method_11654(class_2741.HORIZONTAL_FACING);
        return panel(method_30841(state) ? facing.method_10170() : facing);
    }

    static class_265 panel(class_2350 side) {
        return switch (side) {
            case field_11043 -> class_265.pixels(0, 0, 0, 16, 16, 3);
            case field_11035 -> class_265.pixels(0, 0, 13, 16, 16, 16);
            case field_11039 -> class_265.pixels(0, 0, 0, 3, 16, 16);
            default -> class_265.pixels(13, 0, 0, 16, 16, 16);
        };
    }
}
