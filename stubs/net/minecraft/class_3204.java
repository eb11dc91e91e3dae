// Stand-in for Minecraft's ChunkTicketManager (intermediary class_3204): which chunks hold players, and the load level that gives every chunk.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Player tickets: a chunk within the view distance of a chunk holding a player is FULL (level 33); each chunk
 * further adds one level.
 */
public class class_3204 {
    private final Long2ObjectMap<Set<class_3222>> playersByChunk = new Long2ObjectOpenHashMap<>();
    private final Map<class_3222, Long> chunkOfPlayer = new IdentityHashMap<>();

    /** Packs a chunk position: x in the low, z in the high 32 bits. */
    public static long chunkKey(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    /** handleChunkEnter: the player now stands in the chunk of {@code pos}. */
    public void method_14048(class_4076 pos, class_3222 player) {
        long key = pos.chunkKey();
        playersByChunk.computeIfAbsent(key, k -> new HashSet<>()).add(player);
        chunkOfPlayer.put(player, key);
    }

    /** handleChunkLeave: the player no longer stands in the chunk of {@code pos}. */
    public void method_14051(class_4076 pos, class_3222 player) {
        long key = pos.chunkKey();
        Set<class_3222> set = playersByChunk.get(key);
        if (set != null && set.remove(player) && set.isEmpty()) playersByChunk.remove(key);
        chunkOfPlayer.remove(player, key);
    }

    /** Moves each player's ticket to the chunk it now stands in and drops players not in {@code players}. */
    void sync(Iterable<?> players) {
        Set<class_3222> present = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object o : players) {
            if (!(o instanceof class_3222 p)) continue;
            present.add(p);
            class_4076 now = class_4076.method_18680(p);
            Long was = chunkOfPlayer.get(p);
            if (was == null || was != now.chunkKey()) {
                if (was != null) leave(was, p);
                method_14048(now, p);
            }
        }
        for (class_3222 p : chunkOfPlayer.keySet().toArray(new class_3222[0])) {
            if (!present.contains(p)) leave(chunkOfPlayer.get(p), p);
        }
    }

    private void leave(long key, class_3222 player) {
        method_14051(class_4076.method_18676((int) key, 0, (int) (key >>> 32)), player);
    }

    /** The level of the chunk at {@code key}: 33 within {@code viewDistance} chunks of a player, one more per chunk beyond. */
    int levelAt(long key, int viewDistance) {
        int x = (int) key, z = (int) (key >>> 32);
        int best = Integer.MAX_VALUE;
        for (long k : playersByChunk.keySet()) {
            int d = Math.max(Math.abs((int) k - x), Math.abs((int) (k >>> 32) - z));
            best = Math.min(best, d);
        }
        if (best == Integer.MAX_VALUE) return class_8563.MAX + 1;
        return class_8563.FULL + Math.max(0, best - viewDistance);
    }
}
