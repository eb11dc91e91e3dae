// Stand-in for Minecraft's ResourcePackRemoveS2CPacket (intermediary class_9053): unloads one pack, or all when the id is empty.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

/** Removes the pack with {@code id}; an empty id removes every server pack. */
public record class_9053(Optional<UUID> id) implements class_2596<class_2547> {
}
