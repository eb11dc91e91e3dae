// Stand-in for Minecraft's PlayerRemoveS2CPacket (intermediary class_7828): tab-list rows to remove, by profile id.
package net.minecraft;

import java.util.List;
import java.util.UUID;

/** Removes these profile ids from the tab list. */
public record class_7828(List<UUID> profileIds) implements class_2596<class_2547> {
    public class_7828 {
        profileIds = List.copyOf(profileIds);
    }
}
