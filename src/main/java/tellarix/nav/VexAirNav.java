package tellarix.nav;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;

import tellarix.TellaRix;
import tellarix.util.VexLog;

/**
 * VexNav-Air: flight pathfinding over 2x2x2-block air cells around a goal.
 * <p>
 * A shortest-path field is built off-thread from a block snapshot taken on the calling thread,
 * using a bucketed Dijkstra from the goal over 26-neighbour moves. {@link #steer} then follows
 * the field's next-cell links and aims at the farthest cell ahead still in line of sight.
 */
public final class VexAirNav {

    /* Constants */
    private static final int CELL = 2, W = 64, H = 32, SIZE = W * W * H;
    /** Blocks below the goal covered by the field volume. */
    private static final int DOWN_BLOCKS = 24;
    /**
     * steer returns null when the bot is closer than this many blocks to the target.
     */
    public static final double MIN_DIST = 8;

    /**
     * Costs are 10 per straight cell, with diagonals roughly 10·√2 ≈ 14 and 10·√3 ≈ 17.
     */
    private static final int C_STRAIGHT = 10, C_DIAG2 = 14, C_DIAG3 = 17;
    private static final int C_NEAR_WALL = 8;
    /**
     * Marks cells that the search never reached. Both steer and nearestRouted test for it.
     */
    private static final int INF = Integer.MAX_VALUE;

    /** A field older than this is rebuilt even when the goal has not moved. */
    private static final int MAX_AGE_TICKS = 2 * 20;
    /** Minimum ticks between build requests for the same goal key. */
    private static final int MIN_REBUILD_TICKS = 10;
    /** Older fields whose goal lies within this squared distance of a new one are dropped. */
    private static final double GOAL_MOVE = 4.0;

    /** How many cells ahead along the field the steering looks. */
    private static final int LOOKAHEAD = 16;

    /** Hard cap on cached fields; the oldest are dropped first. */
    private static final int MAX_FIELDS = 16;

    /**
     * One daemon thread runs all builds one after another, across every key. It does not keep the
     * JVM alive at shutdown.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        var t = new Thread(r, "VexNav-Air");
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY - 1);
        return t;
    });
    /**
     * Copy-on-write lets steer iterate on the server thread while the worker publishes. Entries
     * are only added and removed in publish.
     */
    private static final List<Field> FIELDS = new CopyOnWriteArrayList<>();
    /** Build-in-flight flags per level and goal bucket, so only one build runs per key. */
    private static final Map<String, AtomicBoolean> PENDING = new ConcurrentHashMap<>();
    /**
     * Tick of the last accepted request per key, used for the MIN_REBUILD_TICKS debounce.
     */
    private static final Map<String, Long> LAST_REQUEST = new ConcurrentHashMap<>();

    /** Drop all cached fields and request state (the server stopped). */
    public static void clear() {
        FIELDS.clear();
        PENDING.clear();
        LAST_REQUEST.clear();
    }

    /** One shortest-path field: per-cell cost to the goal and the next cell toward it. */
    static final class Field {
        final class_3218 level;
        /**
         * World block coordinates of the lower corner of cell (0,0,0).
         */
        final int ox, oy, oz;
        final class_2338 goal;
        final int[] dist, next;
        final long builtTick;
        /**
         * Volatile because steer writes it on the server thread and publish reads it on the worker
         * thread.
         */
        volatile long lastUsedTick;

        Field(class_3218 level, int ox, int oy, int oz, class_2338 goal,
                int[] dist, int[] next, long builtTick) {
            this.level = level;
            this.ox = ox;
            this.oy = oy;
            this.oz = oz;
            this.goal = goal;
            this.dist = dist;
            this.next = next;
            this.builtTick = builtTick;
            this.lastUsedTick = builtTick;
        }

        /** Cell index containing the given world position, or -1 outside the field. */
        int cellOf(double x, double y, double z) {
            // Flooring keeps positions below the origin negative. For x = ox - 0.5, floor gives ox
            // - 1, and floorDiv gives -1, which is outside. Truncating division would give cell 0
            // instead.
            int cx = Math.floorDiv((int) Math.floor(x) - ox, CELL);
            int cy = Math.floorDiv((int) Math.floor(y) - oy, CELL);
            int cz = Math.floorDiv((int) Math.floor(z) - oz, CELL);
            if (cx < 0 || cy < 0 || cz < 0 || cx >= W || cy >= H || cz >= W)
                return -1;
            return index(cx, cy, cz);
        }

        class_243 centre(int i) {
            // The +1.0 places the point in the middle of the 2-block cell.
            return new class_243(ox + cx(i) * CELL + 1.0,
                    oy + cy(i) * CELL + 1.0, oz + cz(i) * CELL + 1.0);
        }
    }

    private VexAirNav() {
    }

    /* ====================================================================== */
    /* Public API                                                             */
    /* ====================================================================== */

    /**
     * Steering point through the air toward {@code target}, or {@code null} when the target is
     * close, already in sight, or no usable field is ready yet.
     */
    public static class_243 steer(class_3222 bot, class_1309 target) {
        if (!(bot.method_51469() instanceof class_3218 level) || target == null)
            return null;
        if (bot.method_5739(target) < MIN_DIST)
            return null;
        class_243 eye = bot.method_33571();
        // With direct sight, the caller aims at the target itself.
        if (sees(level, bot, eye, target.method_33571()))
            return null;

        long t = level.method_8503().method_3780();
        // The goal is the block one above the target's feet.
        class_2338 goal = class_2338.method_49637(
                target.method_23317(), target.method_23318() + 1, target.method_23321());
        Field f = best(level, goal);
        // Rebuild when missing, stale, or the goal has moved away from the field's goal.
        if (f == null || t - f.builtTick > MAX_AGE_TICKS || f.goal.method_10262(goal) > LOOKAHEAD)
            request(level, goal, t);
        if (f == null)
            return null;
        f.lastUsedTick = t;
        int cur = nearestRouted(f, bot.method_23317(), bot.method_23318() + 0.3, bot.method_23321());
        if (cur < 0)
            return null;
        class_243 aim = null;
        int c = cur;
        // Keeps the farthest visible cell along the route. Once one is visible, the first hidden
        // cell ends the scan, so the aim never jumps past an obstruction.
        for (int i = 0; i < LOOKAHEAD; i++) {
            int n = f.next[c];
            if (n < 0)
                break;
            c = n;
            class_243 p = f.centre(c);
            if (sees(level, bot, eye, p))
                aim = p;
            else if (aim != null)
                break;
        }
        // Without a visible cell ahead, aim at the next cell (or the current one at the goal).
        return aim != null ? aim : f.centre(f.next[cur] >= 0 ? f.next[cur] : cur);
    }

    private static boolean sees(class_3218 level, class_3222 bot, class_243 from, class_243 to) {
        // Sight counts as clear when the ray result type is field_1333. The bot is given as the
        // ray's shape context entity.
        return level.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, bot)).method_17783() == class_239.class_240.field_1333;
    }

    /** Closest routed cell: the current cell if routed, otherwise the cheapest neighbouring cell. */
    private static int nearestRouted(Field f, double x, double y, double z) {
        int at = f.cellOf(x, y, z);
        if (at >= 0 && f.dist[at] != INF)
            return at;
        int best = -1, bestD = INF;
        // Probes the 27 cells one cell-width apart, including the current one. Cells outside the
        // field or unreached never win, because only dist < INF is accepted. Returns -1 if none
        // qualify.
        for (int dy = -1; dy <= 1; dy++)
            for (int dz = -1; dz <= 1; dz++)
                for (int dx = -1; dx <= 1; dx++) {
                    int i = f.cellOf(x + dx * CELL, y + dy * CELL,
                            z + dz * CELL);
                    if (i >= 0 && f.dist[i] < bestD) {
                        bestD = f.dist[i];
                        best = i;
                    }
                }
        return best;
    }

    /* Index helpers ---------------------------------------------------- */

    private static int cx(int i) {
        return i % W;
    }

    private static int cz(int i) {
        return (i / W) % W;
    }

    private static int cy(int i) {
        return i / (W * W);
    }

    /**
     * Layout puts x fastest, then z, then y. SIZE = 64·64·32 = 131072 cells.
     */
    private static int index(int cx, int cy, int cz) {
        return (cy * W + cz) * W + cx;
    }

    /* Field cache ------------------------------------------------------ */

    /** Closest cached field for this goal in the same level, preferring newer ones on ties. */
    private static Field best(class_3218 level, class_2338 goal) {
        Field best = null;
        // Only fields whose goal lies within squared distance 36 (6 blocks) are candidates.
        double bestD = 36.0;
        for (Field f : FIELDS) {
            if (f.level != level)
                continue;
            double d = f.goal.method_10262(goal);
            if (d <= bestD && (best == null || d < bestD || f.builtTick > best.builtTick)) {
                best = f;
                bestD = d;
            }
        }
        return best;
    }

    /** Queue a rebuild off-thread for {@code goal}; debounced and one build at a time per key. */
    private static void request(class_3218 level, class_2338 goal, long t) {
        // The shift floors coordinates into 4-block groups: x = -1 gives -1, x = 5 gives 1. Goals
        // in one group share the debounce and the busy flag.
        String key = level.method_27983().method_29177() + "@" + (goal.method_10263() >> 2) + ","
                + (goal.method_10264() >> 2) + "," + (goal.method_10260() >> 2);
        Long last = LAST_REQUEST.get(key);
        if (last != null && t - last < MIN_REBUILD_TICKS)
            return;
        AtomicBoolean busy = PENDING.computeIfAbsent(key, k -> new AtomicBoolean());
        if (!busy.compareAndSet(false, true))
            return; // A build for this key is still running.
        // Stamped only after the flag is taken, so a refused request does not push back the next
        // one.
        LAST_REQUEST.put(key, t);

        // The field volume is centred on the goal horizontally.
        int half = W * CELL / 2;
        // half = 64·2/2 = 64 blocks. The volume is 128×64×128 blocks, spanning from 24 below the
        // goal to 40 above it.
        int ox = goal.method_10263() - half;
        int oy = goal.method_10264() - DOWN_BLOCKS;
        int oz = goal.method_10260() - half;

        // Blocks are copied here on the calling thread. The worker reads only this snapshot.
        VexNav.Snapshot snap = VexNav.Snapshot.take(level, ox, oy, oz, W * CELL, H * CELL);
        WORKER.execute(() -> {
            try {
                long t0 = System.nanoTime();
                // Null when no open start cell exists. Nothing is published then, and only the
                // flag is cleared.
                Field f = build(level, snap, ox, oy, oz, goal, t);
                if (f != null) {
                    publish(f, t);
                }
                VexLog.detail(TellaRix.LOGGER, "[VexNav] air field for {} built in {} ms off-thread",
                        goal.method_23854(), (System.nanoTime() - t0) / 1_000_000);
            } catch (Throwable e) {
                TellaRix.LOGGER.warn("[VexNav] air field build failed: {}", e.toString());
            } finally {
                // Cleared in finally so a failed build does not lock the key for good.
                busy.set(false);
            }
        });
    }

    /** Adds a built field and drops fields it supersedes or that have gone unused, up to {@link #MAX_FIELDS}. */
    private static void publish(Field f, long t) {
        // Added before pruning. The loop skips the new field, so it never drops itself.
        FIELDS.add(f);
        List<Field> drop = new ArrayList<>();
        for (Field o : FIELDS) {
            if (o == f)
                continue;
            boolean superseded = o.level == f.level
                    && o.goal.method_10262(f.goal) <= GOAL_MOVE && o.builtTick <= f.builtTick;
            // Fields unused for more than 200 ticks are dropped regardless of goal.
            if (superseded || t - o.lastUsedTick > 10 * 20)
                drop.add(o);
        }
        FIELDS.removeAll(drop);
        // remove(0) drops the earliest-added field still present.
        while (FIELDS.size() > MAX_FIELDS)
            FIELDS.remove(0);
    }

    /* ====================================================================== */
    /* Builder                                                                 */
    /* ====================================================================== */

    /** Snapshot block classes a flyer may pass through. */
    private static boolean flyable(byte c) {
        return c == VexNav.AIR || c == VexNav.CLIMB;
    }

    /**
     * Marks the open cells in the flight volume around {@code goal} and runs Dijkstra from the
     * goal, recording per open cell its cost to the goal and the next cell on the way.
     */
    private static Field build(class_3218 level, VexNav.Snapshot s, int ox, int oy, int oz,
                               class_2338 goal, long t) {
        boolean[] open = new boolean[SIZE];
        boolean[] dummy = new boolean[1];
        for (int cy = 0; cy < H; cy++)
            for (int cz = 0; cz < W; cz++)
                for (int cx = 0; cx < W; cx++) {
                    boolean free = true;
                    // The bits of b pick the block within the cell: bit 0 is x, bit 1 is y, bit 2
                    // is z. A cell is open only if all 8 blocks pass, and the scan stops at the
                    // first failure.
                    for (int b = 0, bx, by, bz; b < 8 && free; b++) {
                        bx = ox + cx * CELL + (b & 1);
                        by = oy + cy * CELL + ((b >> 1) & 1);
                        bz = oz + cz * CELL + ((b >> 2) & 1);
                        free = flyable(s.classAt(bx, by, bz, dummy));
                    }
                    open[index(cx, cy, cz)] = free;
                }

        // Start at the goal's cell or the first open cell up to three cells above it.
        int start = -1;
        // With the goal centred, gx = gz = 32 and gy = 12, so these always lie inside the field.
        int gx = Math.floorDiv(goal.method_10263() - ox, CELL);
        int gy = Math.floorDiv(goal.method_10264() - oy, CELL);
        int gz = Math.floorDiv(goal.method_10260() - oz, CELL);
        // Tries up to three cells, i.e. 6 blocks, above the goal.
        for (int up = 0; up < 4 && start < 0; up++) {
            int y = gy + up;
            if (y >= 0 && y < H && open[index(gx, y, gz)])
                start = index(gx, y, gz);
        }
        if (start < 0)
            return null;

        int[] dist = new int[SIZE];
        int[] next = new int[SIZE];
        Arrays.fill(dist, INF);
        Arrays.fill(next, -1);
        // Bucketed Dijkstra: a single step costs at most 25, so 26 rotating buckets suffice.
        final int buckets = 26;
        VexNav.IntQueue[] q = new VexNav.IntQueue[buckets];
        for (int i = 0; i < buckets; i++)
            q[i] = new VexNav.IntQueue();
        dist[start] = 0;
        q[0].add(start);
        int cur = 0, pending = 1;
        while (pending > 0) {
            // A step is at most 17 + 8 = 25, so pushes land at costs cur to cur+25. Bucket cur %
            // 26 therefore holds only entries for cost cur, plus stale ones.
            VexNav.IntQueue b = q[cur % buckets];
            if (b.isEmpty()) {
                cur++;
                continue;
            }
            int u = b.poll();
            // pending counts every queued entry, stale ones included. The loop ends once all have
            // been polled.
            --pending;
            if (dist[u] != cur)
                continue; // stale
            int ux = cx(u), uy = cy(u), uz = cz(u);
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++)
                    for (int dx = -1; dx <= 1; dx++) {
                        if (dx == 0 && dy == 0 && dz == 0)
                            continue;
                        int x = ux + dx, y = uy + dy, z = uz + dz;
                        if (x < 0 || y < 0 || z < 0 || x >= W || y >= H || z >= W)
                            continue;
                        int v = index(x, y, z);
                        if (!open[v])
                            continue;
                        int axes = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                        // Diagonal moves need every axis-aligned neighbour on the way to be open.
                        if (axes > 1 && !(open[index(ux + dx, uy, uz)] || dx == 0)
                                || !(open[index(ux, uy + dy, uz)] || dy == 0)
                                || !(open[index(ux, uy, uz + dz)] || dz == 0))
                            continue;
                        // The costs of blocked cells are never computed, since they are skipped
                        // above.
                        int step = axes == 1 ? C_STRAIGHT : axes == 2 ? C_DIAG2 : C_DIAG3;
                        // Penalise cells next to obstacles to keep routes off walls.
                        if (nearWall(open, x, y, z))
                            step += C_NEAR_WALL;
                        int nd = cur + step;
                        if (nd < dist[v]) {
                            dist[v] = nd;
                            // The search spreads from the goal, so next[v] points one cell closer
                            // to it. The start cell keeps -1.
                            next[v] = u;
                            q[nd % buckets].add(v);
                            ++pending;
                        }
                    }
        }
        return new Field(level, ox, oy, oz, goal, dist, next, t);
    }

    /** Whether any face neighbour of the cell inside the field is blocked. */
    private static boolean nearWall(boolean[] open, int cx, int cy, int cz) {
        // Cells on the field's boundary do not treat the outside as a wall.
        return cx > 0 && !open[index(cx - 1, cy, cz)] || cx < W - 1 && !open[index(cx + 1, cy, cz)]
                || cy > 0 && !open[index(cx, cy - 1, cz)] || cy < H - 1 && !open[index(cx, cy + 1, cz)]
                || cz > 0 && !open[index(cx, cy, cz - 1)] || cz < W - 1 && !open[index(cx, cy, cz + 1)];
    }
}
