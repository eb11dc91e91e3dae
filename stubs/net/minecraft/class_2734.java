// Stand-in for Minecraft's SetCameraEntityS2CPacket (intermediary class_2734): the client's view moves to an entity.
package net.minecraft;

/** The client views the world from the entity {@code entityId}; its own player's id puts the view back. */
public record class_2734(int entityId) implements class_2596<class_2547> {
}
