// Stand-in for Minecraft's WorldEventS2CPacket (intermediary class_2673): a numbered world event (sound/particles) at a block.
package net.minecraft;

/** World event {@code eventId} at {@code pos} with extra {@code data}; {@code global} plays it for everyone regardless of distance. */
public record class_2673(int eventId, class_2338 pos, int data, boolean global) implements class_2596<class_2547> {
}
