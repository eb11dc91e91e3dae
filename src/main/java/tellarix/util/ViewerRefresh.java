package tellarix.util;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3898;

import tellarix.platform.Internals;

/** Shows a changed player (name, skin) anew to the clients that track it. */
public final class ViewerRefresh {
    private ViewerRefresh() {}

    /**
     * Drops the player's entity tracker and makes a new one: viewers get the entity removed, then
     * spawned again with its current profile, equipment and metadata. Untracked players are left alone.
     */
    public static void respawnForViewers(class_3222 p) {
        if (!(p.method_73183() instanceof class_3218 world)) return;
        class_3898 chunkMap = world.method_14178().field_17254;
        if (Internals.get().trackedEntity(chunkMap, p.method_5628()) == null) return;
        chunkMap.method_18716(p);
        chunkMap.method_18701(p);
        Internals.get().detectEquipmentUpdates(p);
    }
}
