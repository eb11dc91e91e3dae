// Stand-in for Minecraft's Properties (intermediary class_2741): the shared block-state properties.
package net.minecraft;

public final class class_2741 {
    private class_2741() {}

    /** Powered. */
    public static final class_2769<Boolean> field_12484 = new class_2769<>("powered", false, true);
    /** Horizontal axis. */
    public static final class_2769<class_2350.class_2351> field_12529 =
            new class_2769<>("axis", class_2350.class_2351.field_11048, class_2350.class_2351.field_11051);
    public static final class_2769<Boolean> OPEN = new class_2769<>("open", false, true);
    public static final class_2769<class_2756> DOUBLE_BLOCK_HALF = new class_2769<>("half", class_2756.LOWER, class_2756.field_12609);
    public static final class_2769<class_2350> HORIZONTAL_FACING = new class_2769<>("facing",
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
    /** Fluid level of a water or lava block: 0 is a source, 1-7 flowing, 8+ falling. */
    public static final class_2769<Integer> LEVEL = new class_2769<>("level", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
    /** Snow layers, 1-8. */
    public static final class_2769<Integer> LAYERS = new class_2769<>("layers", 1, 2, 3, 4, 5, 6, 7, 8);
}
