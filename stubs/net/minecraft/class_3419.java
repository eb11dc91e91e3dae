// Stand-in for Minecraft's SoundCategory (intermediary class_3419): the mixer channel of a sound.
package net.minecraft;

public enum class_3419 {
    /** Blocks. */
    field_15245,
    /** Voice. */
    field_15246,
    /** Players. */
    field_15248,
    /** Neutral. */
    field_15254
}
