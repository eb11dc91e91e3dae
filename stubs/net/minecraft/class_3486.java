// Stand-in for Minecraft's FluidTags (intermediary class_3486): water and lava tags over fluid states.
package net.minecraft;

public final class class_3486 {
    private class_3486() {}

    /** Water. */
    public static final class_6862<class_3610> field_15517 =
            new class_6862<>(class_2960.method_60654("water"), f -> f.getFluid().equals("water"));
    /** Lava. */
    public static final class_6862<class_3610> field_15518 =
            new class_6862<>(class_2960.method_60654("lava"), f -> f.getFluid().equals("lava"));
}
