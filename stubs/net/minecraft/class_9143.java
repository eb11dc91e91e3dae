// Stand-in for Minecraft's PacketCodec.ValueFirstEncoder (intermediary class_9143): writes a value to a buffer, value first.
package net.minecraft;

/** Writes {@code value} into {@code buf}. */
@FunctionalInterface
public interface class_9143<B, V> {
    void encode(V value, B buf);
}
