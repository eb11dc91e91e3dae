// Stand-in for Minecraft's Hand (intermediary class_1268): main or off hand.
package net.minecraft;

public enum class_1268 {
    /** Main hand. */
    field_5808,
    /** Off hand. */
    field_5810
}
