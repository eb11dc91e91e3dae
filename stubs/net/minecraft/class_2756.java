// Stand-in for Minecraft's DoubleBlockHalf (intermediary class_2756): half of a two-block-tall block.
package net.minecraft;

public enum class_2756 {
    /** Upper half. */
    field_12609,
    LOWER;

    @Override
    public String toString() { return this == field_12609 ? "upper" : "lower"; }
}
