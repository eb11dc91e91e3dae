// Stand-in for Minecraft's ServerChunkLoadingManager (intermediary class_3898): a world's chunk holders by position and its entity trackers by id.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

/**
 * Chunk holders exist for chunks near players (see {@link class_3204}); entity trackers exist for entities the
 * world has loaded through {@link #method_18701}.
 */
public class class_3898 {
    private final class_3218 world;
    private final class_3204 ticketManager = new class_3204();
    /** entityTrackers: by entity id. */
    private final Int2ObjectMap<class_3208> field_18242 = new Int2ObjectOpenHashMap<>();
    private final Long2ObjectMap<class_3193> holders = new Long2ObjectOpenHashMap<>();
    /** View distance in chunks. */
    public int viewDistance = 10;

    public class_3898(class_3218 world) {
        this.world = world;
    }

    /** getTicketManager. */
    public class_3204 method_17263() {
        return ticketManager;
    }

    /**
     * getChunkHolder: the visible holder of the chunk packed in {@code pos} (x low, z high 32 bits), at its
     * current level, or null when no player is near enough for the chunk to be loaded.
     */
    protected class_3193 method_17216(long pos) {
        ticketManager.sync(world.method_18456());
        int level = ticketManager.levelAt(pos, viewDistance);
        if (level > class_8563.MAX) {
            holders.remove(pos);
            return null;
        }
        class_3193 holder = holders.computeIfAbsent(pos, p -> new class_3193(world, (int) p, (int) (p >>> 32), level));
        holder.setLevel(level);
        return holder;
    }

    /** loadEntity: starts tracking {@code entity}. */
    public void method_18701(class_1297 entity) {
        field_18242.putIfAbsent(entity.method_5628(), new class_3208(entity));
    }

    /** unloadEntity: stops tracking {@code entity}. */
    public void method_18716(class_1297 entity) {
        field_18242.remove(entity.method_5628());
    }

    /** EntityTracker: the record that an entity is being sent to nearby players. */
    public static class class_3208 {
        /** entity. */
        public final class_1297 field_18246;

        public class_3208(class_1297 entity) {
            this.field_18246 = entity;
        }
    }
}
