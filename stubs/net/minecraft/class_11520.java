// Stand-in for Minecraft's dialog AfterAction (intermediary class_11520): what the client does after a dialog button is pressed.
package net.minecraft;

/** CLOSE, NONE (stay open), or WAIT_FOR_RESPONSE (show a waiting screen until the server replaces it). */
public enum class_11520 {
    /** CLOSE. */
    field_60962,
    /** NONE. */
    field_60963,
    /** WAIT_FOR_RESPONSE. */
    field_60964
}
