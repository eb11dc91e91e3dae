// Stand-in for Minecraft's NetworkSide (intermediary class_2598): which way a connection's packets travel.
package net.minecraft;

/** Direction of a connection: serverbound is the server's end of a player connection. */
public enum class_2598 {
    /** SERVERBOUND: packets flow to the server. */
    field_11941,
    /** CLIENTBOUND: packets flow to the client. */
    field_11942
}
