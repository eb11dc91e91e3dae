// Stand-in for Minecraft's PlayerListS2CPacket (intermediary class_2703): tab-list entries to add or update, with the actions they carry.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

/** Tab-list changes: which fields are set, and one entry per player. */
public record class_2703(EnumSet<class_5893> actions, List<Entry> entries) implements class_2596<class_2547> {
    /** entryFromPlayer: a full "add" for each player (profile, listed, display name). */
    public static class_2703 method_43886(Collection<class_3222> players) {
        List<Entry> entries = new ArrayList<>();
        for (class_3222 p : players) {
            entries.add(new Entry(p.method_5667(), p.method_7334(), true, p.method_5477()));
        }
        return new class_2703(EnumSet.allOf(class_5893.class), List.copyOf(entries));
    }

    /** Action: the field groups a packet sets. */
    public enum class_5893 {
        ADD_PLAYER, UPDATE_LISTED, UPDATE_DISPLAY_NAME
    }

    /** One player's row. */
    public record Entry(UUID profileId, GameProfile profile, boolean listed, class_2561 displayName) {
    }
}
