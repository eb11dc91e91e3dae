package tellarix.nav;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_3218;
import net.minecraft.class_3481;

import tellarix.TellaRix;
import tellarix.util.BrainLanes;

/**
 * The landmark scanner. One snapshot, one pass over the column grid, three product
 * lists:
 *
 * <ul>
 *   <li><b>open</b> — reachable standable cells with no roof overhead.</li>
 *   <li><b>indoor</b> — reachable standable cells with a roof within a few blocks
 *       overhead.</li>
 *   <li><b>pois</b> — useful blocks (beds, workstations, furnaces, storage, campfires
 *       and others) with a vetted stand cell reachable from the centre.</li>
 * </ul>
 *
 * <p>Runs on the {@link tellarix.util.BrainLanes} low pool; callers get the previously
 * cached {@link Result} (null at first) and re-call later. Results are cached per
 * dimension, centre and radius for {@link #RESCAN_TICKS} ticks.</p>
 */
public final class WanderScan {

    /** A useful block with a vetted stand cell: walk to {@code stand}, interact with
     *  {@code look}. {@code kind} is the bucket key. */
    public record Poi(class_2338 stand, class_2338 look, String kind) {}

    /** One scan's output — immutable once published. */
    public static final class Result {
        public final List<class_2338> open;
        public final List<class_2338> indoor;
        public final List<Poi> pois;
        final long builtTick;

        Result(List<class_2338> open, List<class_2338> indoor, List<Poi> pois, long tick) {
            this.open = open;
            this.indoor = indoor;
            this.pois = pois;
            this.builtTick = tick;
        }
    }

    /** Scan extent above and below the centre, and the radius cap. */
    private static final int UP = 12, DOWN = 8, MAX_RADIUS = 64;
    private static final int MAX_OPEN = 400, MAX_INDOOR = 200, MAX_POIS = 120;
    /** Age in server ticks after which a cached result is rebuilt. */
    private static final long RESCAN_TICKS = 3600L;
    /** A roof within this many blocks above the feet makes a cell indoor. */
    private static final int ROOF = 6;

    private static final ExecutorService WORKER = BrainLanes.LOW_THREAD;
    private static final Map<String, Result> RESULTS = new ConcurrentHashMap<>();
    private static final Map<String, AtomicBoolean> PENDING = new ConcurrentHashMap<>();

    /** Drop all cached scans and request state (the server stopped). */
    public static void clear() {
        RESULTS.clear();
        PENDING.clear();
    }
    /** Fall allowance the reachability BFS may walk DOWN. */
    private static final int MAX_DROP = 3;

    private WanderScan() {}

    /**
     * The scan result for this centre and radius, scheduling a worker build when the
     * cache is cold or stale. Never blocks; until a result has been built this returns
     * null. Caches are keyed by dimension + centre + radius, so equal coordinates in
     * different dimensions don't share a result.
     */
    public static Result get(class_3218 level, class_2338 centre, int radius) {
        int r = Math.min(radius, MAX_RADIUS);
        String key = String.valueOf(level.method_27983().method_29177())
                + "@" + centre.method_10263() + "," + centre.method_10264() + "," + centre.method_10260()
                + "r" + r;
        long now = level.method_8503().method_3780();
        Result res = RESULTS.get(key);
        // For example, a result built at tick 1000 is kept through tick 4600 and rebuilt from tick
        // 4601.
        if (res == null || now - res.builtTick > RESCAN_TICKS) {
            AtomicBoolean busy = PENDING.computeIfAbsent(key, k -> new AtomicBoolean());
            // Only the caller that flips the flag schedules a build, so each key has at most one
            // build in flight.
            if (busy.compareAndSet(false, true)) {
                // For r = 10: w = 21 and h = 12 + 8 + 1 = 21. The box starts 10 blocks west and
                // north of the centre and 8 blocks below it.
                int ox = centre.method_10263() - r, oy = centre.method_10264() - DOWN, oz = centre.method_10260() - r;
                int w = 2 * r + 1, h = UP + DOWN + 1;
                // The snapshot is taken on the calling thread before the hand-off, so the worker
                // reads only this copy and never the live level.
                VexNav.Snapshot snap = VexNav.Snapshot.take(level, ox, oy, oz, w, h);
                WORKER.execute(() -> {
                    try {
                        RESULTS.put(key, scan(snap, centre, r, ox, oy, oz, w, h, now));
                        // ConcurrentHashMap keeps no insertion order, so the entry evicted here is
                        // whichever key the iterator yields first. It is not necessarily the
                        // oldest, and it may be the one just stored.
                        if (RESULTS.size() > 64) {
                            Iterator<String> it = RESULTS.keySet().iterator();
                            it.next();
                            it.remove();
                        }
                    } catch (Throwable t) {
                        TellaRix.LOGGER.warn("[VexNav] wander scan failed: {}", t.toString());
                    } finally {
                        // Cleared in finally so a failed build does not block the key. The next
                        // get() after a failure schedules a new build. PENDING flags themselves
                        // are never removed.
                        busy.set(false);
                    }
                });
            }
        }
        // While a rebuild runs, this returns the previous result, which may be stale. Only the
        // very first request for a key gets null.
        return res;
    }

    // ── the scan ────────────────────────────────────────────────────────────────

    private static Result scan(VexNav.Snapshot s, class_2338 c, int r,
                               int ox, int oy, int oz, int w, int h, long tick) {
        List<class_2338> open = new ArrayList<>(), indoor = new ArrayList<>();
        List<Poi> pois = new ArrayList<>();
        boolean[] d = new boolean[1];
        boolean[] reach = reachable(s, c, ox, oy, oz, w, h);
        // Computed as a long so the squared radius and squared distances cannot overflow int.
        long r2 = (long) r * r;
        for (int x = ox; x < ox + w; x++) {
            for (int z = oz; z < oz + w; z++) {
                long dx = x - c.method_10263(), dz = z - c.method_10260();
                // This keeps a disc rather than the square box. With r = 10, a column at dx = 7,
                // dz = 8 gives 113 > 100 and is skipped.
                if (dx * dx + dz * dz > r2) continue;
                // Skips the bottom layer and the top two layers, so the floor below and the head
                // cell above stay inside the snapshot.
                for (int y = oy + 1; y < oy + h - 2; y++) {
                    class_2680 st = s.stateAt(x, y, z);
                    if (st == null) continue;

                    String kind = poiKind(st);
                    if (kind != null) {
                        class_2338 stand = standNextTo(s, x, y, z, reach, ox, oy, oz, w, h);
                        if (stand != null) pois.add(new Poi(stand, new class_2338(x, y, z), kind));
                        // A useful block is never also listed as an open or indoor cell, even when
                        // no stand cell was found for it.
                        continue;
                    }
                    // With a null mask, every cell passes this check and no reachability filtering
                    // happens.
                    if (!reached(reach, x, y, z, ox, oy, oz, w, h)) continue;
                    if (!standable(s, x, y, z, d) || nearHazard(s, x, y, z, d)) continue;
                    if (roofed(s, x, y, z, d)) indoor.add(new class_2338(x, y, z));
                    else open.add(new class_2338(x, y, z));
                }
            }
        }
        // Seeding from the centre's hash makes the same lists shuffle the same way on each rebuild
        // for that centre.
        Random rng = new Random(c.hashCode());
        return new Result(sample(open, MAX_OPEN, rng), sample(indoor, MAX_INDOOR, rng),
                sample(pois, MAX_POIS, rng), tick);
    }

    /** Capped sample — shuffle once then take a prefix, so the cap is spread
     *  across the radius instead of piling onto the first columns scanned. */
    private static <T> List<T> sample(List<T> all, int max, Random rng) {
        if (all.size() > max) {
            Collections.shuffle(all, rng);
            // subList is only a view of the shuffled list; copyOf below publishes an independent,
            // unmodifiable list.
            all = all.subList(0, max);
        }
        return List.copyOf(all);
    }

    /** The useful-block bucket for a state, or null. */
    private static String poiKind(class_2680 st) {
        if (st.method_26164(class_3481.field_16443)) return "bed";
        if (st.method_27852(class_2246.field_9980) || st.method_27852(class_2246.field_16329)
                || st.method_27852(class_2246.field_16336) || st.method_27852(class_2246.field_16331)
                || st.method_27852(class_2246.field_10083) || st.method_27852(class_2246.field_16335)
                || st.method_27852(class_2246.field_16337) || st.method_27852(class_2246.field_16330)
                || st.method_27852(class_2246.field_10485) || st.method_26164(class_3481.field_15486)
                || st.method_27852(class_2246.field_10333)) return "workstation";
        if (st.method_27852(class_2246.field_10181) || st.method_27852(class_2246.field_16334)
                || st.method_27852(class_2246.field_16333)) return "furnace";
        if (st.method_27852(class_2246.field_10034) || st.method_27852(class_2246.field_10380)
                || st.method_27852(class_2246.field_16328) || st.method_27852(class_2246.field_10443))
            return "storage";
        if (st.method_27852(class_2246.field_17350) || st.method_27852(class_2246.field_23860))
            return "campfire";
        if (st.method_27852(class_2246.field_16332) || st.method_27852(class_2246.field_10223)
                || st.method_27852(class_2246.field_10179)) return "fun";
        return null;
    }

    /**
     * A point worth standing on: open feet and head cells over a solid floor whose top
     * face is nearly full, and which isn't itself a useful block. It does NOT prove
     * that a walker can get there; reachability is checked separately.
     */
    private static boolean standable(VexNav.Snapshot s, int x, int y, int z, boolean[] d) {
        if (s.classAt(x, y, z, d) != VexNav.AIR || s.classAt(x, y + 1, z, d) != VexNav.AIR) return false;
        if (s.classAt(x, y - 1, z, d) != VexNav.SOLID) return false;
        class_2680 floor = s.stateAt(x, y - 1, z);
        return floor != null && poiKind(floor) == null
                && floor.method_26220(class_2682.field_12294, class_2338.field_10980)
                        .method_1105(class_2350.class_2351.field_11052) >= 0.9;
    }

    /** True when a cell of hazard class 3, 5 or 6 lies in the 3x3 ring around the
     *  feet or head. */
    private static boolean nearHazard(VexNav.Snapshot s, int x, int y, int z, boolean[] d) {
        // The cell below the feet is never in the ring, so nothing is skipped.
        return nearHazard(s, x, y, z, d, x, y - 1, z);
    }

    /** As above, leaving out the cell (px, py, pz): the visited block itself, such as a campfire. */
    private static boolean nearHazard(VexNav.Snapshot s, int x, int y, int z, boolean[] d, int px, int py, int pz) {
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) for (int dy = 0; dy <= 1; dy++) {
            if (x + dx == px && y + dy == py && z + dz == pz) continue;
            byte k = s.classAt(x + dx, y + dy, z + dz, d);
            if (k == VexNav.SLOW || k == VexNav.HAZARD || k == VexNav.WATER) return true;
        }
        return false;
    }

    /** A solid cell from two up to {@link #ROOF} blocks above the feet. */
    private static boolean roofed(VexNav.Snapshot s, int x, int y, int z, boolean[] d) {
        for (int up = 2; up <= ROOF; up++) {
            byte k = s.classAt(x, y + up, z, d);
            if (k == VexNav.SOLID || k == VexNav.TALL) return true;
        }
        return false;
    }

    /** A vetted stand cell for a block: a reachable standable cell horizontally
     *  adjacent at the block's level or one below. */
    private static class_2338 standNextTo(VexNav.Snapshot s, int x, int y, int z, boolean[] reach,
                                          int ox, int oy, int oz, int w, int h) {
        boolean[] d = new boolean[1];
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        // Cells at the block's own level are tried before the level below. Within a level, the
        // first match in the order +x, -x, +z, -z wins.
        for (int dy = 0; dy >= -1; dy--) for (int[] o : dirs) {
            int sx = x + o[0], sy = y + dy, sz = z + o[1];
            if (!reached(reach, sx, sy, sz, ox, oy, oz, w, h)) continue;
            if (standable(s, sx, sy, sz, d) && !nearHazard(s, sx, sy, sz, d, x, y, z)) return new class_2338(sx, sy, sz);
        }
        return null;
    }

    // ── reachability ────────────────────────────────────────────────────────────

    /** True when the cell is among the cells connected to the centre.
     *  A null mask means unknown: every cell counts as reached. */
    private static boolean reached(boolean[] reach, int x, int y, int z,
                                   int ox, int oy, int oz, int w, int h) {
        if (reach == null) return true;
        int lx = x - ox, ly = y - oy, lz = z - oz;
        // Layout is x fastest, then z, then y. With w = 21, local (1, 2, 3) maps to (2*21 + 3)*21
        // + 1 = 946. Coordinates outside the box count as not reached.
        return lx >= 0 && lz >= 0 && ly >= 0 && lx < w && lz < w && ly < h && reach[(ly * w + lz) * w + lx];
    }

    /** Upright-walker holds over the snapshot: passable feet and head, and either a
     *  floor of class 1 or 4 below or feet in a class 3 or 4 cell. */
    private static boolean holds(VexNav.Snapshot s, int x, int y, int z, boolean[] d) {
        byte feet = s.classAt(x, y, z, d), head = s.classAt(x, y + 1, z, d);
        if (!VexNav.passable(feet) || !VexNav.passable(head)) return false;
        byte floor = s.classAt(x, y - 1, z, d);
        return floor == VexNav.SOLID || floor == VexNav.CLIMB || feet == VexNav.WATER || feet == VexNav.CLIMB;
    }

    /**
     * Flood the walker footprint connected to the centre, including one-cell step-ups
     * and 1..{@link #MAX_DROP} falls; cells of class 3 or 4 also allow moving straight
     * up or down.
     */
    private static boolean[] reachable(VexNav.Snapshot s, class_2338 c, int ox, int oy, int oz, int w, int h) {
        boolean[] d = new boolean[1];
        int seedY = Integer.MIN_VALUE;
        // Scans from two above the centre down to four below, clamped to the snapshot. The highest
        // cell that holds becomes the seed.
        for (int y = Math.min(c.method_10264() + 2, oy + h - 2); y >= Math.max(c.method_10264() - 4, oy + 1); y--) {
            if (holds(s, c.method_10263(), y, c.method_10260(), d)) { seedY = y; break; }
        }
        // A null mask means no seed cell was found near the centre.
        if (seedY == Integer.MIN_VALUE) return null; // caller bypasses reachability filtering
        boolean[] seen = new boolean[w * w * h];
        VexNav.IntQueue q = new VexNav.IntQueue();
        int seed = (((seedY - oy) * w + (c.method_10260() - oz)) * w + (c.method_10263() - ox));
        seen[seed] = true; q.add(seed);
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        while (!q.isEmpty()) {
            int v = q.poll();
            // This is the inverse of the index layout used in reached() and visit().
            int lx = v % w, lz = (v / w) % w, ly = v / (w * w);
            int x = lx + ox, y = ly + oy, z = lz + oz;
            for (int[] o : dirs) {
                int nx = x + o[0], nz = z + o[1];
                if (nx < ox || nz < oz || nx >= ox + w || nz >= oz + w) continue;
                if (holds(s, nx, y, nz, d)) visit(seen, q, nx, y, nz, ox, oy, oz, w, h);
                else {
                    // A step-up also needs the cell two above the current position to be passable,
                    // because the head rises into it.
                    if (y + 2 < oy + h && holds(s, nx, y + 1, nz, d)
                            && VexNav.passable(s.classAt(x, y + 2, z, d))) {
                        visit(seen, q, nx, y + 1, nz, ox, oy, oz, w, h);
                    }
                    // A drop starts only if the neighbour's feet and head cells are clear.
                    if (VexNav.passable(s.classAt(nx, y, nz, d))
                            && VexNav.passable(s.classAt(nx, y + 1, nz, d))) {
                        // y - k > oy keeps the landing cell above the snapshot's bottom layer.
                        for (int k = 1; k <= MAX_DROP && y - k > oy; k++) {
                            // The fall stops at the first blocked cell. It lands on the first cell
                            // that holds within MAX_DROP, or the neighbour is not visited at all.
                            if (!VexNav.passable(s.classAt(nx, y - k, nz, d))) break;
                            if (holds(s, nx, y - k, nz, d)) { visit(seen, q, nx, y - k, nz, ox, oy, oz, w, h); break; }
                        }
                    }
                }
            }
            byte here = s.classAt(x, y, z, d);
            // Cells of class 3 or 4 allow straight vertical moves in addition to the horizontal
            // ones.
            if (here == VexNav.CLIMB || here == VexNav.WATER) {
                if (y + 2 < oy + h && holds(s, x, y + 1, z, d)) visit(seen, q, x, y + 1, z, ox, oy, oz, w, h);
                if (y - 1 > oy && holds(s, x, y - 1, z, d)) visit(seen, q, x, y - 1, z, ox, oy, oz, w, h);
            }
        }
        return seen;
    }

    private static void visit(boolean[] seen, VexNav.IntQueue q, int x, int y, int z, int ox, int oy, int oz, int w, int h) {
        int ly = y - oy;
        // Rejects the bottom and top layers so that later floor and head lookups stay within the
        // snapshot.
        if (ly < 1 || ly + 1 >= h) return;
        int i = ((ly * w + (z - oz)) * w + (x - ox));
        if (!seen[i]) { seen[i] = true; q.add(i); }
    }
}
