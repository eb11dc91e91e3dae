// Stand-in for Minecraft's PacketDecoder (intermediary class_9141): reads a value from a buffer.
package net.minecraft;

/** Reads one {@code V} from {@code B}. */
@FunctionalInterface
public interface class_9141<B, V> {
    V decode(B buf);
}
