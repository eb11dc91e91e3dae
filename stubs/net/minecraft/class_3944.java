// Stand-in for Minecraft's OpenScreenS2CPacket (intermediary class_3944): tells the client to open a container screen.
package net.minecraft;

/** Opens the screen of {@code screenHandlerType} under {@code syncId}, titled {@code name}. */
public record class_3944(int syncId, class_3917<?> screenHandlerType, class_2561 name) implements class_2596<class_2547> {
}
