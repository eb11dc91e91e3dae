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

import net.minecraft.class_2231;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2269;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2401;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3486;

import tellarix.TellaRix;
import tellarix.platform.Internals;
import tellarix.util.VexLog;

/**
 * Server-side grid-Dijkstra flow fields: one Dijkstra from the goal yields, for every cell in a
 * bounded box, the cost to the goal plus the next step from that cell toward it, so any number of
 * bots heading for the same destination can descend the same field. Fields are built on a single
 * background worker from a chunk-section snapshot; callers only ask for the next waypoint.
 *
 * <p>The box is 81 blocks wide, centred on the goal, or on the midpoint between goal and bot when
 * they are far apart along an axis; its height is 33 or 97 blocks depending on the vertical
 * separation.
 *
 * <p>Graph: cell = standing position (feet + head room over a floor). Edges: horizontal walk (10),
 * diagonal (14, both flanks clear), step-up (16, 1 block), drop (10 + 3/block, +15 per block past 3,
 * up to 5 down), gap jumps of up to 3 blocks, climbing along {@link class_3481#field_22414} blocks
 * (16 up / 6 down) and vertical moves into water (22). Doors and fence gates are passable with a
 * small surcharge; other {@link class_2323} blocks only when a {@link class_2269}, {@link class_2401}
 * or an adjacent {@link class_2231} sits nearby.
 *
 * <p>Costs come from block-state classes captured when the field was built, not from the bot's live
 * physics, so a field can disagree with the world until it is rebuilt.
 */
public final class VexNav {
    private VexNav() {}

    public static final int RADIUS = 40;
    public static final int REACH = 74;
    /** half height of the box when goal and start are close vertically */
    private static final int LOW_HALF = 16;
    /** half height of the box otherwise */
    private static final int TALL_HALF = 48;
    /** box width in cells (2 * RADIUS + 1) */
    private static final int W = 81;
    /** cells per horizontal layer (W * W) */
    private static final int WW = 6561;
    /** minimum ticks between build requests for the same key */
    private static final int MIN_REBUILD_TICKS = 6;
    /** goal moved more than 1.5 blocks from the field's goal → rebuild */
    private static final double GOAL_MOVE = 1.5;
    /** number of straight same-level cells checked ahead of the first step */
    private static final int LOOKAHEAD = 4;
    /** lateral offset from the centreline tolerated before a narrow approach re-centres the bot */
    private static final double CENTRE_SLACK = 0.18;
    /** cell classes (bytes) */
    static final byte AIR = 0, SOLID = 1, TALL = 2, WATER = 3, CLIMB = 4, SLOW = 5, HAZARD = 6, DOOR = 7;
    /** iron door; resolved to DOOR or SOLID during the build */
    private static final byte IRON = 8;

    // --- costs ---
    private static final int C_WALK = 10, C_DIAG = 14, C_STEP_UP = 16; // straight walk = 10/block; diag = 14.
    // C_STEP_UP < C_JUMP so a clean stair beats the jump.
    private static final int C_DROP_BASE = 10, C_DROP_PER = 3; // drop: 10 + 3/block, up to MAX_DROP.
    private static final int C_WATER = 22;                     // vertical move into water.
    private static final int C_CLIMB = 16, C_CLIMB_DOWN = 6;   // ladder/vine/scaffold: up C_CLIMB, down C_CLIMB_DOWN.
    private static final int C_SLOW = 70;                      // cobweb.
    private static final int C_JUMP = 30, MAX_GAP = 3;         // base jump cost; widest gap jumped.
    private static final int C_JUMP_DEADLY = 400;              // per gap block when a hazard lies below the gap.
    private static final int C_JUMP_LONG = 60;                 // extra cost for a 3-block gap.
    private static final int C_SUBMERGED = 14;                 // extra cost when the head is in water as well.
    private static final int C_DOOR = 8;                       // cost to pass a door or gate.
    private static final int MAX_DROP = 5, SAFE_DROP = 3;      // ≤3 no surcharge; 4-5 surcharged.
    private static final int C_DROP_HURT = 15;                 // surcharge per drop block past SAFE_DROP.
    private static final int INF = Integer.MAX_VALUE;
    /** fields older than this are rebuilt on use */
    private static final int MAX_AGE_TICKS = 40;

    /**
     * Single daemon worker, shared across all bots — fields are per destination, not per bot.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        // A single thread runs builds one at a time in request order, so a slow build delays every
        // other key.
        Thread t = new Thread(r, "VexNav");
        // A daemon thread does not keep the JVM alive on shutdown.
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY - 1);
        return t;
    });

    /** classify() memoised per block state. */
    private static final Map<class_2680, Byte> CLASS = new ConcurrentHashMap<>();

    /**
     * Box origin and height: centred on the goal, unless the start is more than RADIUS - 4 away along an
     * axis, then centred on the midpoint of goal and start. Returns {ox, oy, oz, height}.
     */
    private static int[] boxOrigin(class_2338 goal, class_2338 start) {
        // Example: goal x = 100, bot x = 130 differ by 30 ≤ 36, so ox = 60 and the box spans
        // 60..140; with the bot at 150 it spans 85..165 around the midpoint 125.
        int half = RADIUS;
        // x/z: centre on the goal; if the start is too far along that axis, centre on the midpoint.
        int ox = Math.abs(start.method_10263() - goal.method_10263()) <= half - 4
                ? goal.method_10263() - half : (goal.method_10263() + start.method_10263()) / 2 - half;
        int oz = Math.abs(start.method_10260() - goal.method_10260()) <= half - 4
                ? goal.method_10260() - half : (goal.method_10260() + start.method_10260()) / 2 - half;
        // y: a low box when the height difference is small, a tall one otherwise; same centring rule.
        // Field is (2H+1) tall; smaller H = fewer cells + faster build.
        int H = Math.abs(start.method_10264() - goal.method_10264()) <= 12 ? LOW_HALF : TALL_HALF;
        // For the low box H − 4 equals the 12-block switch threshold, so it is always centred on
        // the goal; only the tall box, for differences over 44, uses the midpoint.
        int oy = Math.abs(start.method_10264() - goal.method_10264()) <= H - 4
                ? goal.method_10264() - H : (goal.method_10264() + start.method_10264()) / 2 - H;
        return new int[]{ox, oy, oz, 2 * H + 1};
    }

    // --- field cache ---
    /**
     * One cached Dijkstra. Origin (ox,oy,oz) tracked per field; width is always W but height varies —
     * {@code h = cls.length / WW}. {@link #index} maps world coords to a flat index or −1 outside the box.
     */
    static final class Field {
        final class_3218 level; final int ox, oy, oz; final class_2338 goal;
        final int[] dist;  // exact cost-to-goal, INF = unreachable
        final int[] next;  // next step toward the goal (flat index); -1 none
        final byte[] cls;  // per-cell class
        /**
         * lastUsedTick is volatile since the server thread writes it and publish reads it on the
         * worker.
         */
        final long builtTick; final int h; volatile long lastUsedTick;
        Field(class_3218 level, int ox, int oy, int oz, class_2338 goal, int[] dist, int[] next, byte[] cls, long tick) {
            this.level = level; this.ox = ox; this.oy = oy; this.oz = oz; this.goal = goal; this.dist = dist; this.next = next; this.cls = cls;
            // h is 33 or 97, the box height chosen by boxOrigin.
            this.builtTick = tick; this.lastUsedTick = tick; this.h = cls.length / WW;
        }
        /**
         * World coords → flat index, or −1 if outside the box.
         * idx = (ly*W + lz)*W + lx.
         */
        int index(int x, int y, int z) {
            int lx = x - ox, ly = y - oy, lz = z - oz;
            return (lx < 0 || ly < 0 || lz < 0 || lx >= W || ly >= h || lz >= W) ? -1 : (ly * W + lz) * W + lx;
        }
    }

    /**
     * Recently built fields, oldest first; capped at MAX_FIELDS.
     */
    private static final List<Field> FIELDS = new CopyOnWriteArrayList<>();
    private static final int MAX_FIELDS = 48;

    /**
     * One build per key at a time, rate-limited per key. Key: dimension, goal cell (halved), box origin
     * (/8) and box height, so bots approaching from different sides get their own boxes.
     */
    private static final Map<String, AtomicBoolean> PENDING = new ConcurrentHashMap<>();
    private static final Map<String, Long> LAST_REQUEST = new ConcurrentHashMap<>();

    // --- public API ---

    // string-pull limits: cells looked ahead, sample spacing along the line, half body width.
    private static final int SMOOTH_CELLS = 12;
    private static final double SMOOTH_STEP = 0.25;
    private static final double BODY = 0.35;

    /**
     * Next waypoint toward {@code goal}, or null when there is no field yet, the bot is off the field or
     * already at the goal. Requests a (re)build when the field is missing, too old or for another goal.
     */
    public static class_243 waypoint(class_3222 bot, class_243 goal) {
        if (!(bot.method_51469() instanceof class_3218 level)) return null;
        long nowTick = level.method_8503().method_3780();
        class_2338 goalBlock = class_2338.method_49638(goal);
        class_2338 botBlock = bot.method_24515();
        Field field = best(level, goalBlock, botBlock);
        // The current field is still used below while a rebuild is pending; GOAL_MOVE is squared
        // to match the squared distance.
        if (field == null || nowTick - field.builtTick > MAX_AGE_TICKS || field.goal.method_10262(goalBlock) > GOAL_MOVE * GOAL_MOVE) {
            request(level, goalBlock, botBlock, nowTick);
        }
        if (field == null) {
            // No field yet: a build is in flight; caller will try again.
            return null;
        }
        field.lastUsedTick = nowTick;
        int cur = standIndex(field, bot);
        if (cur < 0 || field.dist[cur] == INF) return null;
        int first = field.next[cur];
        // Unreachable cells also have next = −1, but they were rejected above.
        if (first < 0) return null; // at the goal
        int sdx = cx(first) - cx(cur), sdz = cz(first) - cz(cur);
        // straight up (ladder or water column): aim at the face of an adjacent solid block.
        if (sdx == 0 && sdz == 0 && cy(first) > cy(cur)) {
            int cx = cx(cur), cy = cy(cur), cz = cz(cur);
            for (int d = 0; d < 4; d++) {
                int nx = cx + DX[d], nz = cz + DZ[d];
                // The first solid neighbour in E, W, S, N order is used; with none, the usual
                // waypoint logic below runs.
                if (nx < 0 || nz < 0 || nx >= W || nz >= W || field.cls[index(nx, cy, nz)] != SOLID) continue;
                // The target lies 0.9 from the cell centre toward the solid neighbour, 0.4 inside
                // it, at the feet height of the cell above.
                return new class_243(field.ox + cx + 0.5 + DX[d] * 0.9, field.oy + cy + 1, field.oz + cz + 0.5 + DZ[d] * 0.9);
            }
        }
        // Narrow approach (the next cell lacks plain floor on a side): while the bot is off the
        // centreline by more than CENTRE_SLACK, aim at the edge between the current and next cell.
        if ((sdx == 0 || sdz == 0) && narrow(field, first, sdx, sdz)) {
            double off = sdx == 0 ? bot.method_23317() - (field.ox + cx(cur) + 0.5) : bot.method_23321() - (field.oz + cz(cur) + 0.5);
            if (Math.abs(off) > CENTRE_SLACK)
                return new class_243(field.ox + cx(cur) + 0.5 + Integer.signum(sdx) * 0.5, field.oy + cy(cur), field.oz + cz(cur) + 0.5 + Integer.signum(sdz) * 0.5);
        }
        int c = first, run = 1;
        for (int i = 1; i < LOOKAHEAD; i++) {
            int n = field.next[c];
            // The run extends only over moves with exactly the first step's offset at the same
            // level, so it stops at turns, climbs and changes of stride.
            if (n < 0 || cx(n) - cx(c) != sdx || cz(n) - cz(c) != sdz || cy(n) != cy(c)) break;
            c = n; run++;
        }
        c = pullString(field, bot, cur, c, run);
        return new class_243(field.ox + cx(c) + 0.5, field.oy + cy(c), field.oz + cz(c) + 0.5);
    }

    /**
     * String-pull along flat ground: follows the path cell by cell over plain floor ({@link #plainFloor})
     * and, past the first {@code run} cells, moves the waypoint to each further cell as long as the
     * straight line from the bot to it stays on plain floor ({@link #walkLine}). Stops at the first
     * cell whose line fails.
     */
    private static int pullString(Field field, class_3222 bot, int cur, int fallback, int run) {
        // best starts at the lookahead result, so a failed line never moves the waypoint back
        // behind it.
        int best = fallback, c = cur, y = cy(cur);
        double bx = bot.method_23317() - field.ox, bz = bot.method_23321() - field.oz;
        for (int i = 1; i <= SMOOTH_CELLS; i++) {
            int n = field.next[c];
            // only same-level single steps over plain floor extend the pull.
            if (n < 0 || cy(n) != y || Math.abs(cx(n) - cx(c)) > 1 || Math.abs(cz(n) - cz(c)) > 1 || !plainFloor(field.cls, cx(n), y, cz(n))) break;
            c = n;
            // The first run cells were already accepted by the lookahead; only cells past them
            // need a clear line from the bot.
            if (i > run) {
                if (!walkLine(field.cls, bx, bz, cx(c) + 0.5, cz(c) + 0.5, y)) return best;
                best = c;
            }
        }
        return best;
    }

    /** Clean standing ground: feet + head plain air, solid floor under. */
    private static boolean plainFloor(byte[] cls, int x, int y, int z) {
        int H = cls.length / WW;
        if (x < 0 || z < 0 || x >= W || z >= W || y < 1 || y + 1 >= H) return false;
        return cls[index(x, y, z)] == AIR && cls[index(x, y + 1, z)] == AIR && cls[index(x, y - 1, z)] == SOLID;
    }

    /**
     * Would the bot's horizontal body stay over plain floor walking straight from (x0,z0) to (x1,z1) at
     * {@code y}? Sampled every SMOOTH_STEP along the line, checking every cell the body overlaps.
     */
    private static boolean walkLine(byte[] cls, double x0, double z0, double x1, double z1, int y) {
        double dx = x1 - x0, dz = z1 - z0, len = Math.sqrt(dx * dx + dz * dz);
        // Example: a 3-block line gives 12 samples; a zero-length line gives none and passes. The
        // bot's own position, i = 0, is not sampled.
        int steps = (int) Math.ceil(len / SMOOTH_STEP);
        for (int i = 1; i <= steps; i++) {
            double px = x0 + dx * i / steps, pz = z0 + dz * i / steps;
            // BODY = 0.35 gives a footprint 0.7 wide, so each sample touches one or two cells per
            // axis, up to four in all.
            for (int ix = (int) Math.floor(px - BODY); ix <= (int) Math.floor(px + BODY); ix++)
                for (int iz = (int) Math.floor(pz - BODY); iz <= (int) Math.floor(pz + BODY); iz++)
                    if (!plainFloor(cls, ix, y, iz)) return false;
        }
        return true;
    }

    /** a side neighbour of {@code cell}, across the direction of travel, is not plain floor */
    private static boolean narrow(Field field, int cell, int sdx, int sdz) {
        // Moving along z checks the x neighbours, and moving along x checks the z neighbours.
        int px = sdz != 0 ? 1 : 0, pz = sdx != 0 ? 1 : 0;
        int x = cx(cell), y = cy(cell), z = cz(cell);
        return !plainFloor(field.cls, x + px, y, z + pz) || !plainFloor(field.cls, x - px, y, z - pz);
    }

    /** a field for this goal covers the bot and reaches its cell */
    public static boolean onRoute(class_3222 bot, class_243 goal) {
        if (!(bot.method_51469() instanceof class_3218 level)) return false;
        Field field = best(level, class_2338.method_49638(goal), bot.method_24515());
        return field != null && standIndex(field, bot) >= 0;
    }

    /**
     * A recent field for {@code goal} contains the bot's cell and still has no route from it.
     */
    public static boolean noRoute(class_3222 bot, class_243 goal) {
        if (!(bot.method_51469() instanceof class_3218 level)) return false;
        class_2338 goalBlock = class_2338.method_49638(goal);
        Field field = best(level, goalBlock, bot.method_24515());
        if (field == null || level.method_8503().method_3780() - field.builtTick > 2 * MAX_AGE_TICKS) return false;
        // Only trust a field that actually contains the bot's cell.
        class_2338 p = bot.method_24515();
        // True only when the field covers the bot's own block yet no cell near the bot reaches the
        // goal; fields up to 80 ticks old count here.
        return field.index(p.method_10263(), p.method_10264(), p.method_10260()) >= 0
                && standIndex(field, bot) < 0;
    }

    /** Unpack the value returned by {@link #nextJump}: gap width and steps until the jump. */
    public static int jumpGap(int j) { return j >> 4; }
    public static int jumpSteps(int j) { return j & 15; }

    /**
     * The next straight gap jump within 6 steps along the path, packed as gap * 16 + steps ahead,
     * or 0 if there is none.
     */
    public static int nextJump(class_3222 bot, class_243 goal) {
        if (!(bot.method_51469() instanceof class_3218 level)) return 0;
        Field field = best(level, class_2338.method_49638(goal), bot.method_24515());
        if (field == null) return 0;
        int c = standIndex(field, bot);
        // Steps stay below 6, within the 4 bits jumpSteps reads; a real jump packs to at least 16,
        // leaving 0 for none.
        for (int i = 0; i < 6 && c >= 0; i++) {
            int n = field.next[c];
            if (n < 0) return 0;
            int span = Math.abs(cx(n) - cx(c)) + Math.abs(cz(n) - cz(c));
            // A straight g-block jump moves g + 1 cells, so span − 1 is the gap; a diagonal single
            // step also has span 2 but changes both x and z, so it is skipped. Example: a 2-block
            // gap 3 steps ahead packs to 2 × 16 + 3 = 35.
            if (span > 1 && (cx(n) == cx(c) || cz(n) == cz(c))) return (span - 1) * 16 + i;
            c = n;
        }
        return 0;
    }

    // flat index → local coordinates

    private static int cx(int i) { return i % W; }
    /**
     * With cx and cy, the inverse of index: idx = (y × W + z) × W + x, so 6562 gives x = 1, z = 0,
     * y = 1.
     */
    private static int cz(int i) { return (i / W) % W; }
    private static int cy(int i) { return i / WW; }

    /** reachable cell the bot stands in, or -1 */
    private static int standIndex(Field field, class_3222 bot) {
        // +0.5 so a bot on a slab-height surface maps to the cell above.
        double fy = bot.method_23318() + 0.5;
        int i = standIndex(field, class_2338.method_49637(bot.method_23317(), fy, bot.method_23321()));
        if (i >= 0) return i;
        // then the four corners of the bot's footprint.
        for (int c = 0; c < 4; c++) {
            // Corners lie 0.29 from the centre, so a bot overhanging an edge still maps to a cell
            // under part of its footprint.
            class_2338 p = class_2338.method_49637(bot.method_23317() + ((c & 1) == 0 ? -0.29 : 0.29),
                    fy, bot.method_23321() + ((c & 2) == 0 ? -0.29 : 0.29));
            i = standIndex(field, p);
            if (i >= 0) return i;
        }
        // finally any reachable cell in the 3×3 around the bot at the same level.
        class_2338 b = class_2338.method_49637(bot.method_23317(), fy, bot.method_23321());
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                // This last search stays at the bot's own level, without looking downward.
                int j = field.index(b.method_10263() + dx, b.method_10264(), b.method_10260() + dz);
                if (j >= 0 && field.dist[j] != INF) return j;
            }
        return -1;
    }
    // first reachable cell at p or up to 4 below it.
    private static int standIndex(Field field, class_2338 p) {
        // Searching up to 4 cells down maps a bot that is in the air to a reachable cell beneath
        // it.
        for (int d = 0; d <= 4; d++) {
            int i = field.index(p.method_10263(), p.method_10264() - d, p.method_10260());
            if (i >= 0 && field.dist[i] != INF) return i;
        }
        return -1;
    }

    /**
     * Field in {@code level} containing the bot whose goal is nearest to {@code goal} (squared distance
     * at most 16); ties go to the newer field.
     */
    private static Field best(class_3218 level, class_2338 goal, class_2338 bot) {
        Field best = null;
        // Only fields whose goal lies within 4 blocks qualify; at equal distance the newer field
        // wins.
        double bestD = 16.0;
        for (Field f : FIELDS) {
            if (f.level != level || f.index(bot.method_10263(), bot.method_10264(), bot.method_10260()) < 0) continue;
            double d = f.goal.method_10262(goal);
            if (d <= bestD && (best == null || d < bestD || f.builtTick > best.builtTick)) { best = f; bestD = d; }
        }
        return best;
    }

    /** Submit a build (or return if one is running or was requested too recently). */
    private static void request(class_3218 level, class_2338 goal, class_2338 start, long nowTick) {
        int[] o = boxOrigin(goal, start);
        // Goal coordinates are halved and origin coordinates divided by 8, both flooring, so
        // nearby goals and boxes share a key; goals at x = 10 and x = 11 both give 5.
        String key = level.method_27983().method_29177() + "@" + (goal.method_10263() >> 1) + ","
                + (goal.method_10264() >> 1) + "," + (goal.method_10260() >> 1) + "/" + (o[0] >> 3) + "," + (o[1] >> 3) + "," + (o[2] >> 3) + "h" + o[3];
        Long last = LAST_REQUEST.get(key);
        if (last != null && nowTick - last < MIN_REBUILD_TICKS) return;
        AtomicBoolean busy = PENDING.computeIfAbsent(key, k -> new AtomicBoolean());
        // Only one caller per key wins this flag; while a build for the key is queued or running,
        // further requests return at once even past MIN_REBUILD_TICKS.
        if (!busy.compareAndSet(false, true)) return;
        LAST_REQUEST.put(key, nowTick);

        // The snapshot is taken on the calling thread before the task is queued, so the build
        // reads block states only from the copied containers.
        Snapshot snap = Snapshot.take(level, o[0], o[1], o[2], W, o[3]);
        int boxH = o[3];
        WORKER.execute(() -> {
            try {
                long t0 = System.nanoTime();
                Field field = build(level, snap, goal, nowTick, boxH);
                if (field != null) {
                    // Runs on the worker thread; FIELDS is copy-on-write, so server-thread readers
                    // iterate a fixed copy while it changes.
                    publish(field, nowTick);
                }
                VexLog.detail(TellaRix.LOGGER, "[VexNav] field for {} built in {} ms off-thread",
                        goal.method_23854(),
                        (System.nanoTime() - t0) / 1_000_000L);
            } catch (Throwable t) {
                TellaRix.LOGGER.warn("[VexNav] field build failed: {}", t.toString());
            } finally {
                // Cleared even when the build throws or returns null, so a key is never held
                // forever; only the rate limit then spaces retries.
                busy.set(false);
            }
        });
    }

    /**
     * Publish a freshly built field, evicting the fields it supersedes and any unused for more than
     * 200 ticks, then trimming the oldest down to MAX_FIELDS.
     */
    private static void publish(Field field, long nowTick) {
        FIELDS.add(field);
        List<Field> drop = new ArrayList<>();
        for (Field o : FIELDS) {
            if (o == field) continue;
            // Any older field in the same level whose goal is within one block is dropped,
            // whatever its box, so a new build also replaces fields other bots were using for that
            // goal.
            boolean superseded = o.level == field.level && o.goal.method_10262(field.goal) <= 1.0 && o.builtTick <= field.builtTick;
            if (superseded || nowTick - o.lastUsedTick > 200) drop.add(o);
        }
        FIELDS.removeAll(drop);
        while (FIELDS.size() > MAX_FIELDS) FIELDS.remove(0);
    }

    /** Drop all cached fields and request state. */
    public static void clear() {
        FIELDS.clear();
        PENDING.clear();
        LAST_REQUEST.clear();
    }

    // --- server-side snapshot ---

    /**
     * Copies of the block-state containers of the chunk sections covering the box, taken on the
     * server thread so the worker never touches live chunks.
     */
    static final class Snapshot {
        final int ox, oy, oz, minSecY, secsX, secsY, secsZ, scx, scz;
        final class_2841<class_2680>[][][] secs;

        private Snapshot(int ox, int oy, int oz, int scx, int minSecY, int scz, int sx, int sy, int sz) {
            this.ox = ox; this.oy = oy; this.oz = oz;
            this.scx = scx; this.minSecY = minSecY; this.scz = scz;
            this.secsX = sx; this.secsY = sy; this.secsZ = sz;
            this.secs = new class_2841[sx][sy][sz];
        }

        static Snapshot take(class_3218 level, int ox, int oy, int oz, int w, int h) {
            // Example: ox = −40 and w = 81 give chunks −3 to 2, since >> 4 floors negative values.
            int cx0 = ox >> 4, cx1 = (ox + w - 1) >> 4, cz0 = oz >> 4, cz1 = (oz + w - 1) >> 4;
            // section range padded by one block each way, clamped to the level's section range.
            int sy0 = Math.max(level.method_32891(), (oy - 1) >> 4);
            int sy1 = Math.min(level.method_31597(), (oy + h + 1) >> 4);
            // When the box lies wholly above or below the level no vertical sections remain, and
            // every read then reports AIR.
            Snapshot s = new Snapshot(ox, oy, oz, cx0, sy0, cz0, cx1 - cx0 + 1, Math.max(0, sy1 - sy0 + 1), cz1 - cz0 + 1);
            Internals in = Internals.get();
            for (int cx = cx0; cx <= cx1; cx++) for (int cz = cz0; cz <= cz1; cz++) {
                class_2818 chunk = in.fullChunkNow(level, cx, cz);
                // An unloaded chunk leaves its sections null, so its cells read as air and give no
                // floor.
                if (chunk == null) continue;
                class_2826[] arr = chunk.method_12006();
                for (int sy = sy0; sy <= sy1; sy++) {
                    int idx = level.method_31603(sy);
                    if (idx < 0 || idx >= arr.length) continue;
                    class_2826 sec = arr[idx];
                    if (sec != null && !sec.method_38292()) s.secs[cx - cx0][sy - sy0][cz - cz0] = sec.method_12265().method_39957();
                }
            }
            return s;
        }

        /** {@code null} outside the snapshot; air in a missing or empty section. */
        class_2680 stateAt(int x, int y, int z) {
            int sx = (x >> 4) - scx, sy = (y >> 4) - minSecY, sz = (z >> 4) - scz;
            if (sx < 0 || sz < 0 || sx >= secsX || sz >= secsZ || sy < 0 || sy >= secsY) return null;
            class_2841<class_2680> c = secs[sx][sy][sz];
            // A missing section reads as the default air state; null is returned only outside the
            // snapshot.
            return c == null ? class_2246.field_10124.method_9564() : c.method_12321(x & 15, y & 15, z & 15);
        }

        /**
         * Class of the cell at (x,y,z). Horizontally outside the snapshot reads as SOLID; above or below
         * it, or in a missing or empty section, as AIR.
         */
        byte classAt(int x, int y, int z, boolean[] loadedOut) {
            int sx = (x >> 4) - scx, sy = (y >> 4) - minSecY, sz = (z >> 4) - scz;
            if (sx < 0 || sz < 0 || sx >= secsX || sz >= secsZ) {
                return SOLID;
            }
            if (sy < 0 || sy >= secsY) return AIR;
            class_2841<class_2680> c = secs[sx][sy][sz];
            if (c == null) return AIR;
            return classify(c.method_12321(x & 15, y & 15, z & 15));
        }
    }

    /**
     * Memoised class for {@code s}. Apart from the special blocks, reads the block's collision shape,
     * so blocks without collision class as AIR.
     */
    static byte classify(class_2680 s) {
        // The worker fills this map concurrently; the result depends only on the state, so two
        // threads computing the same entry store the same value.
        Byte cached = CLASS.get(s);
        if (cached != null) return cached;
        byte c;
        if (s.method_26215()) c = AIR;
        else if (s.method_27852(class_2246.field_10164) || s.method_27852(class_2246.field_10036)
                || s.method_27852(class_2246.field_22089) || s.method_27852(class_2246.field_10092) || s.method_27852(class_2246.field_10029)
                || s.method_27852(class_2246.field_10606) || s.method_27852(class_2246.field_17350) || s.method_27852(class_2246.field_23860)
                || s.method_27852(class_2246.field_16999) || s.method_27852(class_2246.field_27879)
                || s.method_26164(class_3481.field_15463))
            c = HAZARD;
        else if (s.method_27852(class_2246.field_10343)) c = SLOW;
        else if (s.method_26204() instanceof class_2323 d && d.method_51169().comp_1471()
                || s.method_26204() instanceof class_2349) c = DOOR;
        else if (s.method_26204() instanceof class_2323) c = IRON; // door that can't be opened by hand
        else if (s.method_26164(class_3481.field_22414)) c = CLIMB;
        else if (!s.method_26227().method_15769()
                && s.method_26227().method_15767(class_3486.field_15517)
                && s.method_26220(class_2682.field_12294, class_2338.field_10980).method_1110()) c = WATER; // water with no collision
        else {
            class_265 shape = s.method_26220(class_2682.field_12294, class_2338.field_10980);
            // Collision reaching above one block classes as TALL rather than SOLID.
            c = shape.method_1110() ? AIR : shape.method_1105(class_2350.class_2351.field_11052) > 1.0 ? TALL : SOLID; // no collision → air
        }
        CLASS.put(s, c);
        return c;
    }

    /**
     * An iron door counts as openable if a button or lever lies within 2 blocks on every axis, or a
     * pressure plate sits directly beside it at its own level or one below.
     */
    private static boolean ironOpens(Snapshot s, int x, int y, int z) {
        // A 5×5×5 cube around the door; cells outside the snapshot are skipped.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int dy = -2; dy <= 2; dy++) {
            class_2680 st = s.stateAt(x + dx, y + dy, z + dz);
            if (st == null) continue; // outside the snapshot
            class_2248 b = st.method_26204();
            if (b instanceof class_2269 || b instanceof class_2401) return true;
            if (b instanceof class_2231 && Math.abs(dx) + Math.abs(dz) == 1 && dy <= 0 && dy >= -1) return true;
        }
        return false;
    }

    /** Cells the body can occupy: air, water, climbables, cobweb and doors. */
    static boolean passable(byte c) { return c == AIR || c == WATER || c == CLIMB || c == SLOW || c == DOOR; }

    // --- Dijkstra ---

    private static Field build(class_3218 level, Snapshot s, class_2338 goal, long nowTick, int H) {
        final int SIZE = WW * H;
        byte[] cls = new byte[SIZE];
        boolean[] dummy = new boolean[1];
        for (int ly = 0; ly < H; ly++)
            for (int lz = 0; lz < W; lz++)
                for (int lx = 0; lx < W; lx++)
                    cls[(ly * W + lz) * W + lx] = s.classAt(s.ox + lx, s.oy + ly, s.oz + lz, dummy);
        // iron doors become doors when something nearby can open them, walls otherwise.
        for (int i = 0; i < SIZE; i++)
            if (cls[i] == IRON) cls[i] = ironOpens(s, s.ox + cx(i), s.oy + cy(i), s.oz + cz(i)) ? DOOR : SOLID;

        int[] dist = new int[SIZE];
        int[] next = new int[SIZE];
        Arrays.fill(dist, INF);
        Arrays.fill(next, -1);

        int gx = goal.method_10263() - s.ox, gz = goal.method_10260() - s.oz, gy = -1;
        // With a midpoint-centred box the goal sits about 40 plus half the separation from the
        // origin, so when goal and bot are more than about 80 blocks apart on x or z no field is
        // built.
        if (gx < 0 || gz < 0 || gx >= W || gz >= W) return null;
        // The goal may sit up to 4 blocks above its standing cell; y ≥ 1 keeps a floor row below
        // and y + 1 < H a head row above.
        for (int d = 0; d <= 4; d++) {
            int y = goal.method_10264() - s.oy - d;
            if (y < 1 || y + 1 >= H) continue;
            if (standable(cls, gx, y, gz)) { gy = y; break; }
        }
        if (gy < 0) return null;

        // Circular bucket queue: every edge costs less than BUCKETS, so buckets never wrap onto live entries.
        final int BUCKETS = 2048;
        IntQueue[] q = new IntQueue[BUCKETS];
        for (int i = 0; i < BUCKETS; i++) q[i] = new IntQueue();
        int start = (gy * W + gz) * W + gx;
        dist[start] = 0;
        q[0].add(start);
        int curD = 0, live = 1;
        while (live > 0) {
            IntQueue b = q[curD % BUCKETS];
            // live counts every queued entry, stale ones included, so the loop ends as soon as all
            // buckets are drained.
            if (b.isEmpty()) { curD++; continue; } // advance only when bucket empty
            int v = b.poll(); live--;
            // dist only ever decreases, so an entry whose queued cost differs from curD was
            // superseded by a cheaper entry that has already been processed.
            if (dist[v] != curD) continue; // stale, already settled
            int vx = v % W, vz = (v / W) % W, vy = v / WW;
            // Every edge is relaxed from v back to u: the bot moves from u into v, and u's cost is
            // v's cost plus that move.
            for (int dir = 0; dir < 8; dir++) {
                int dx = DX[dir], dz = DZ[dir];
                boolean diag = dx != 0 && dz != 0;
                int ux = vx + dx, uz = vz + dz;
                if (ux < 0 || uz < 0 || ux >= W || uz >= W) continue;
                // diagonals need both flanking cells clear and standable.
                if (diag && !(bodyClear(cls, vx, vy, uz) && bodyClear(cls, ux, vy, vz)
                        && standable(cls, vx, vy, uz) && standable(cls, ux, vy, vz))) continue;
                int base = diag ? C_DIAG : C_WALK;
                // level move, plus the cost of the entered cell.
                if (standable(cls, ux, vy, uz)) live += relax(dist, next, q, v, index(ux, vy, uz), curD + base + cellCost(cls, ux, vy, uz));
                // step up one block from u onto v.
                if (!diag && vy - 1 >= 1 && standable(cls, ux, vy - 1, uz) && vy + 1 < H && passable(cls[index(ux, vy + 1, uz)]))
                    live += relax(dist, next, q, v, index(ux, vy - 1, uz), curD + C_STEP_UP);
                // drop from a higher u down onto v, up to MAX_DROP blocks, through an open column above v.
                for (int k = 1; k <= MAX_DROP; k++) {
                    // Feet and head room must be open at every height passed, so any ceiling in
                    // the column ends the search.
                    if (vy + k + 1 >= H || !passable(cls[index(vx, vy + k, vz)]) || !passable(cls[index(vx, vy + k + 1, vz)])) break;
                    if (standable(cls, ux, vy + k, uz)) {
                        // Example: a straight four-block drop costs 10 + 10 + 12 + 15 = 47; five
                        // blocks cost 10 + 10 + 15 + 30 = 65.
                        live += relax(dist, next, q, v, index(ux, vy + k, uz), curD + base + C_DROP_BASE + C_DROP_PER * k
                                + C_DROP_HURT * Math.max(0, k - SAFE_DROP));
                        // Only the first standable cell up the column is linked to v; higher
                        // ledges above it are not.
                        break;
                    }
                }
                // gap jumps of 1..MAX_GAP blocks between v and the cell g+1 away.
                if (!diag) {
                    for (int g = 1; g <= MAX_GAP; g++) {
                        int jx = vx + dx * (g + 1), jz = vz + dz * (g + 1); // cell just past the gap
                        if (jx < 0 || jz < 0 || jx >= W || jz >= W) break;
                        for (int rise = -1; rise <= 1; rise++) {
                            int uy = vy + rise;
                            if (rise < 0 && g > 1) continue; // the lower end only for single-block gaps
                            // jumpCost reads two layers above the take-off feet and above the
                            // crossing height, so both must stay inside the box.
                            if (uy < 1 || uy + 2 >= H || vy + 2 >= H) continue;
                            if (!standable(cls, jx, uy, jz)) continue;
                            // The body crosses the gap at the higher of take-off and landing, so a
                            // rising jump is checked one block up.
                            int jc = jumpCost(cls, vx, vz, jx, uy, jz, dx, dz, g, Math.max(uy, vy));
                            if (jc >= 0) live += relax(dist, next, q, v, index(jx, uy, jz),
                                    curD + jc + C_WALK * (g + 1));
                        }
                    }
                }
            }
            // vertical moves along climbables and through water.
            for (int dy = -1; dy <= 1; dy += 2) {
                int uy = vy + dy;
                if (uy < 1 || uy + 1 >= H) continue;
                byte here = cls[v], there = cls[index(vx, uy, vz)];
                boolean vertical = here == CLIMB || there == CLIMB || here == WATER || there == WATER;
                if (vertical && passable(there) && passable(cls[index(vx, uy + 1, vz)]))
                    live += relax(dist, next, q, v, index(vx, uy, vz), curD + (here == WATER ? C_WATER : dy > 0 ? C_CLIMB_DOWN : C_CLIMB));
            }
        }
        return new Field(level, s.ox, s.oy, s.oz, goal.method_10062(), dist, next, cls, nowTick);
    }

    /** compass dirs: E W S N then diagonals */
    private static final int[] DX = {1, -1, 0, 0, 1, 1, -1, -1};
    private static final int[] DZ = {0, 0, 1, -1, 1, -1, 1, -1};

    private static int index(int x, int y, int z) { return (y * W + z) * W + x; }

    /** Can the bot stand here — two passable cells at y,y+1 over a solid floor, or in water / on a climbable. */
    private static boolean standable(byte[] cls, int x, int y, int z) {
        int H = cls.length / WW;
        if (y < 1 || y + 1 >= H) return false;
        byte feet = cls[index(x, y, z)];
        byte head = cls[index(x, y + 1, z)];
        byte floor = cls[index(x, y - 1, z)];
        if (!(passable(feet) && passable(head))) return false;
        // Only SOLID counts as floor; TALL cells are neither passable nor floor, so nothing ever
        // stands on them.
        return floor == SOLID || feet == WATER || feet == CLIMB || floor == CLIMB;
    }

    /**
     * Cost of a {@code g}-block jump over the gap beside {@code (vx,vz)} along {@code (dx,dz)}, taking off
     * from {@code (jx,uy,jz)}, with the body at height {@code y} over the gap, or &lt;0 if it can't be cleared.
     */
    private static int jumpCost(byte[] cls, int vx, int vz, int jx, int uy, int jz, int dx, int dz, int g, int y) {
        if (!passable(cls[index(jx, uy + 2, jz)])) return -1; // room above the take-off for the jump
        boolean deadly = false;
        for (int k = 1; k <= g; k++) {
            int x = vx + dx * k, z = vz + dz * k;
            if (!bodyClear(cls, x, y, z) || !passable(cls[index(x, y + 2, z)])) return -1;
            // Footing anywhere inside the gap refuses the jump edge there.
            if (standable(cls, x, y, z)) return -1; // ground inside the gap: not a gap
            // The look-down stops at the first non-air cell, so water or any floor above a hazard
            // hides it; the hazard must lie within 6 blocks below the crossing height.
            for (int d = 1; d <= 6 && y - d >= 0; d++) { // look below the gap for a hazard
                byte below = cls[index(x, y - d, z)];
                if (below == HAZARD) deadly = true;
                if (below != AIR) break;
            }
        }
        // Example: a three-block gap with a hazard below costs 30 + 60 + 1200 = 1290 before the
        // walk cost.
        return C_JUMP + (g >= 3 ? C_JUMP_LONG : 0) + (deadly ? C_JUMP_DEADLY * g : 0);
    }

    /** {@code true} if the cell and its head cell are passable and the feet are not in cobweb. */
    private static boolean bodyClear(byte[] cls, int x, int y, int z) {
        int H = cls.length / WW;
        if (y < 0 || y + 1 >= H) return false;
        // The lower bound is 0 rather than 1 as in standable, since no floor cell is read.
        return passable(cls[index(x, y, z)]) && passable(cls[index(x, y + 1, z)]) && cls[index(x, y, z)] != SLOW;
    }

    /**
     * Extra cost of entering {@code (x,y,z)}: cobweb, water at the feet (more with the head under too),
     * or a door; 0 otherwise.
     */
    private static int cellCost(byte[] cls, int x, int y, int z) {
        // Example: water at both feet and head adds 12 + 14 = 26 to the move.
        byte feet = cls[index(x, y, z)], head = cls[index(x, y + 1, z)];
        // Cobweb at feet or head takes precedence over water and doors.
        if (feet == SLOW || head == SLOW) return C_SLOW;
        if (feet == WATER) return 12 + (head == WATER ? C_SUBMERGED : 0);
        if (feet == DOOR || head == DOOR) return C_DOOR;
        return 0;
    }

    /** Lower dist[u] to nd and queue it; returns 1 if improved, else 0. */
    private static int relax(int[] dist, int[] next, IntQueue[] q, int from, int u, int nd) {
        if (nd >= dist[u]) return 0;
        // The search grows outward from the goal, so the cell that improved u is where a bot
        // standing on u moves next; next therefore always points one move closer to the goal.
        dist[u] = nd; next[u] = from; q[nd % q.length].add(u);
        return 1;
    }

    /** Tiny grow-on-demand int queue, one per bucket. */
    static final class IntQueue {
        int[] a = new int[64];
        int head, tail;
        boolean isEmpty() { return head == tail; }
        void add(int v) {
            // When full but polled slots sit at the front, the live part is shifted down instead
            // of growing, so the array doubles only when every slot is live.
            if (tail == a.length) {
                if (head > 0) { System.arraycopy(a, head, a, 0, tail - head); tail -= head; head = 0; }
                else a = Arrays.copyOf(a, a.length * 2);
            }
            a[tail++] = v;
        }
        int poll() {
            // Callers must check isEmpty first.
            int v = a[head++];
            // Resetting when drained lets later adds reuse the array from the start.
            if (head == tail) { head = tail = 0; }
            return v;
        }
    }

}
