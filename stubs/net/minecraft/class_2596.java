// Stand-in for Minecraft's Packet (intermediary class_2596): a protocol message that can hand itself to its listener.
package net.minecraft;

/** A packet for listeners of type {@code T}. */
public interface class_2596<T extends class_2547> {
    /** apply: passes the packet to the listener's handler; packets without a stand-in handler do nothing. */
    default void method_11054(T listener) {
    }
}
