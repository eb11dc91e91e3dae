// Stand-in for Minecraft's PacketListener (intermediary class_2547): the handler a connection hands incoming packets to.
package net.minecraft;

/** Marker for packet handlers; packets dispatch themselves through {@link class_2596#method_11054}. */
public interface class_2547 {
}
