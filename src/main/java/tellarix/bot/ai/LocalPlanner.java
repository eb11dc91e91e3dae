package tellarix.bot.ai;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

import tellarix.fakeplayer.bot.pathing.BlockProbe;
import tellarix.fakeplayer.bot.pathing.MoveResult;
import tellarix.fakeplayer.bot.pathing.Moves;
import tellarix.fakeplayer.bot.pathing.PathFinder;
import tellarix.fakeplayer.bot.pathing.PathSettings;

/**
 * Local steering planner.
 *
 * <p>Each tick it picks one steer point, trying in order: a clear straight lane to the
 * goal, the VexNav navigation field, a bounded A* route, and finally a short beam-searched
 * window of upcoming cells whose front cell is steered at.</p>
 */
public final class LocalPlanner {

    // ---------- tunables ----------
    private static final int WINDOW_LEN = 8;
    private static final int BEAM_WIDTH = 3;
    // A goal that moved more than this far since the last plan triggers a FULL
    // rebuild; smaller moves only slide the window.
    private static final double REPLAN_GOAL_MOVE = 2.0;
    // Forced replan when the bot is further than this from the cell the window
    // was rooted at: the window no longer corresponds to reality.
    private static final double REPLAN_DISPLACE = 3.0;
    // No-progress watchdog: if we haven't closed on the window front for this
    // many ticks, the window is wrong → rebuild from the bot's current cell.
    private static final int NO_PROGRESS_REPLAN = 12;
    // Horizontal/vertical reach to "consume" a window cell as done.
    private static final double REACH_HORIZ = 0.60;
    private static final double REACH_VERT = 1.25;

    // ---------- score weights ----------
    private static final double W_PROGRESS = 3.0;
    private static final double W_MOVE = 1.0;
    private static final double W_TURN = 0.8;
    private static final double W_VERT = 0.6;   // altitude change penalty
    // Penalty per blocked cardinal side: prefers open space over tight corridors.
    private static final double W_OPEN = 0.25;
    // difficulty is extra cost above 1
    private static final double W_DIFFICULTY = 1.2;
    // Scratch move result is reused across moves (single-threaded per bot).
    private final class_3222 bot;
    private final PathSettings settings = new PathSettings();
    private final MoveResult scratch = new MoveResult();
    private final Moves[] moves = Moves.values();

    private final ArrayDeque<class_2338> window = new ArrayDeque<>();
    private class_243 lastGoal = null;
    private class_2338 planAnchor = null;   // bot cell where the window was rooted (drift metric)

    // Progress watchdog state for the current steer target.
    private int noProgressTicks = 0;
    private double lastFrontDist = Double.MAX_VALUE;

    // ---------- A* long-range waypoint planner ----------
    // The beam is a local search and can dead-end; for goals beyond its reach a bounded
    // A* route is planned and its waypoints are followed.
    private static final int ASTAR_BUDGET = 1500;
    private static final int ASTAR_MIN_INTERVAL = 8;   // minimum ticks between A* runs (plus per-bot jitter)
    private static final double ASTAR_MAX_DIST = 40.0;
    private static final double ASTAR_GOAL_MOVE = 3.0; // replan when the goal moves this far
    // Horizontal radius at which a path waypoint counts as reached.
    private static final double REACH_H_PATH = 0.9;
    private final PathSettings aStarSettings = new PathSettings();
    private List<class_2338> path = new ArrayList<>();
    private int pathIndex = 0;
    private class_243 pathGoal = null;
    private int aStarCooldown = 0;

    // ---------- VexNav self-recovery ----------
    // Standing still while following the field means the bot is wedged.
    // Back off to the local planners for a while.
    private static final int NAV_STILL_TICKS = 20;   // ~1s of standing still → back off
    private static final int NAV_BACKOFF_TICKS = 40; // ignore the field for ~2s
    private class_243 navLastPos;
    private int navStill;
    private int navBackoff;
    // Set when the last steer came from the field.
    private boolean onField;
    /** True when the last {@link #tick} steered from the navigation field. */
    public boolean onField() { return onField; }

    /**
     * Prefer the navigation field outside combat, even when VexNav is not enabled
     * in the bot's settings.
     */
    private boolean preferNav;
    public void preferNav(boolean on) { this.preferNav = on; }

    // ---------- direct lane ----------
    // When a clear straight lane to the goal exists, steer straight at the goal.
    private int directCooldown = 0;
    private boolean directOk = false;   // result of the last lane check, refreshed every few ticks

    public LocalPlanner(class_3222 bot) {
        this.bot = bot;
        // The beam may pass cobwebs; it prices them via blockDifficulty instead of excluding them.
        settings.removeAvoidedBlock(net.minecraft.class_2246.field_10343);
    }

    /** One planner tick → a single steer point (or null if no route this tick). */
    public class_243 tick(class_243 goal, boolean combat) {
        navWhy = "off";
        class_243 steer = plan(goal, combat);
        if (tellarix.BotSettings.gameLogs == tellarix.BotSettings.GameLogs.DETAILED) {
            String via = onField ? "vexnav"
                    : directOk ? "lane" : !path.isEmpty() ? "astar" : "beam";
            // Logs when the route source changes, and otherwise only when bot.field_6012 is a
            // multiple of 20.
            if (!via.equals(lastVia) || (bot.field_6012 % 20 == 0))
                tellarix.util.VexLog.detail(tellarix.TellaRix.LOGGER,
                        "[Nav] {} at {} -> {} via {} ({}){} (goal {})",
                        bot.method_5820(), bot.method_73189().toString(),
                        steer == null ? "none" : steer.toString(), via,
                        onField ? "" : navWhy, bot.method_5715() ? " crouched" : "",
                        goal.toString());
            lastVia = via;
        }
        return steer;
    }

    private String navWhy = "off";
    private String lastVia = "";

    // ===== the core plan =====
    private static final double BODY_HALF = 0.35; // player XZ half-width

    /** One planner tick → a single steer point near the body, or null if no route. */
    private class_243 plan(class_243 goal, boolean combat) {
        onField = false;
        class_1937 level = bot.method_51469();
        class_2338 botCell = bot.method_24515();
        // Cooldowns count down on every plan, whichever source ends up steering.
        if (aStarCooldown > 0) aStarCooldown--;
        if (directCooldown > 0) directCooldown--;

        // Direct lane: steer straight at the goal when the line to it is clear.
        double distToGoal = bot.method_73189().method_1022(goal);
        // The lane result is cached for 3 ticks. In between, a true result keeps steering straight
        // at the current goal without rechecking the line.
        if (directCooldown == 0) { directOk = directLaneClear(level, botCell, goal, distToGoal); directCooldown = 3; }
        if (directOk) {
            path.clear();
            navWhy = "lane clear";
            return goal;
        }

        // Navigation field, skipped while backing off. Null = no field or route here.
        if (navBackoff > 0) { navBackoff--; navWhy = "backoff"; }
        else if (distToGoal > (combat ? 4.5 : 2.0) && distToGoal <= 74.0
                && (preferNav && !combat || tellarix.EffectiveSettings.of(bot.method_5820()).vexNav())) {
            // Reached only when the goal is beyond 4.5 blocks in combat (2 outside it) and within
            // 74, and the field is either preferred out of combat or enabled for this bot.
            class_243 wp = tellarix.nav.VexNav.waypoint(bot, goal);
            if (wp == null) navWhy = "no field/route here";
            if (wp != null) {
                // Count ticks without movement; too many means wedged, so back off.
                if (navLastPos == null || bot.method_73189().method_1025(navLastPos) > 0.09) {
                    navLastPos = bot.method_73189(); navStill = 0;
                } else if (++navStill > NAV_STILL_TICKS) {
                    navBackoff = NAV_BACKOFF_TICKS; navStill = 0; navWhy = "stood still on the route";
                }
                // On the tick the back-off starts this is false, so that same tick already falls
                // through to A* and the beam.
                if (navBackoff == 0) {
                    path.clear(); onField = true;
                    return wp;
                }
            }
        }

        // Follow an existing A* path; drop it when finished, when the goal moved, when the
        // bot left it or when it stopped making progress.
        if (!path.isEmpty()) {
            advancePath();
            // 9.0 is 3 blocks squared. A path goes stale when the index runs past its end, the
            // goal moved over 3 blocks since planning, the bot left it, or the watchdog ran out.
            boolean stale = pathIndex >= path.size()
                    || (pathGoal != null && goal.method_1025(pathGoal) > 9.0)
                    || offPath()
                    || noProgressTicks > NO_PROGRESS_REPLAN;
            if (!stale) {
                class_2338 wp = path.get(pathIndex);
                trackProgress(wp);
                return new class_243(wp.method_10263() + 0.5, wp.method_10264(), wp.method_10260() + 0.5);
            }
            path.clear();
        }
        // Plan a new A* route (rate-limited) and steer at its first unreached waypoint;
        // if it fails we fall through to the beam.
        if (aStarCooldown == 0 && distToGoal > 4.5 && distToGoal <= ASTAR_MAX_DIST) {
            // The id's low two bits add 0 to 3 ticks, so the interval is 8 to 11 ticks and several
            // bots tend to plan on different ticks.
            aStarCooldown = ASTAR_MIN_INTERVAL + (bot.method_5628() & 3);
            List<class_2338> found = PathFinder.findPath(level, botCell, goal, aStarSettings, bot, ASTAR_BUDGET);
            if (found != null && !found.isEmpty()) {
                path = found; pathIndex = 0; pathGoal = goal;
                noProgressTicks = 0; lastFrontDist = Double.MAX_VALUE;
                advancePath();
                if (pathIndex < path.size()) {
                    class_2338 wp = path.get(pathIndex);
                    trackProgress(wp);
                    return new class_243(wp.method_10263() + 0.5, wp.method_10264(), wp.method_10260() + 0.5);
                }
                path.clear();   // already at the end (too close) — fall through to the beam
            }
        }

        // Distances are compared squared. The goal moving more than 2 blocks, or the bot drifting
        // more than 3 blocks from planAnchor, forces a rebuild instead of a slide.
        boolean replan = window.isEmpty()
                || lastGoal == null
                || goal.method_1025(lastGoal) > REPLAN_GOAL_MOVE * REPLAN_GOAL_MOVE
                || (planAnchor != null && bot.method_73189().method_1025(
                        class_243.method_24953(planAnchor)) > REPLAN_DISPLACE * REPLAN_DISPLACE)
                || noProgressTicks > NO_PROGRESS_REPLAN;

        // The probe is closed when this block exits, whether the rebuild or slide completes or
        // throws.
        try (BlockProbe probe = BlockProbe.open(level, settings)) {
            if (replan) {
                rebuild(probe, botCell, goal);
            } else {
                slide(probe, botCell, goal);
            }
        }
        lastGoal = goal;

        if (window.isEmpty()) return null; // walled in every direction — give up this tick
        class_2338 front = window.peekFirst();
        // Progress watchdog: track how fast we close on the front cell.
        double frontDist = bot.method_73189().method_1022(class_243.method_24953(front));
        // lastFrontDist is the closest distance seen so far, so the bot must beat its best by more
        // than 0.02 each tick. After 13 ticks without that, the window is rebuilt.
        if (frontDist < lastFrontDist - 0.02) { lastFrontDist = frontDist; noProgressTicks = 0; }
        else noProgressTicks++;

        // Steer at the front of the window.
        return new class_243(front.method_10263() + 0.5, front.method_10264(), front.method_10260() + 0.5);
    }

    // ---------- A* long-range planning ----------

    /** Skip path waypoints the bot has already reached. */
    private void advancePath() {
        while (pathIndex < path.size()) {
            class_2338 wp = path.get(pathIndex);
            double h = PathFinder.closestHDistToBlock(wp, bot.method_73189());
            double v = Math.abs(bot.method_23318() - wp.method_10264());
            // Each consumed waypoint restarts the watchdog, because the steer target changed.
            if (h <= REACH_H_PATH && v <= REACH_VERT) { pathIndex++; lastFrontDist = Double.MAX_VALUE; noProgressTicks = 0; }
            else break;
        }
    }

    private boolean offPath() {
        if (pathIndex >= path.size()) return true;
        class_2338 wp = path.get(pathIndex);
        // Counts as off the path beyond 8 blocks horizontally or 4 vertically from the current
        // waypoint.
        return PathFinder.closestHDistToBlock(wp, bot.method_73189()) > 8.0 || Math.abs(bot.method_23318() - wp.method_10264()) > 4.0;
    }

    private void trackProgress(class_2338 wp) {
        double d = bot.method_73189().method_1022(class_243.method_24953(wp));
        if (d < lastFrontDist - 0.02) { lastFrontDist = d; noProgressTicks = 0; }
        else noProgressTicks++;
    }

    /** Walks the straight line to the goal step by step, allowing one-block steps up or
     *  down. False when the goal is too far or too high, a floor is taller than a full
     *  block, no walkable cell continues the line, or the body would touch cobwebs,
     *  hazards (away from the goal) or lava. */
    private boolean directLaneClear(class_1937 level, class_2338 botCell, class_243 goal, double distToGoal) {
        // distToGoal is the full 3D distance computed in plan.
        if (distToGoal > 24.0) return false;
        // Large vertical gaps are left to the planners.
        if (Math.abs(goal.field_1351 - bot.method_23318()) > 2.5) return false;
        double dx = goal.field_1352 - bot.method_23317(), dz = goal.field_1350 - bot.method_23321();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Within 1.5 blocks horizontally the lane counts as clear without probing any block.
        if (horiz < 1.5) return true;
        double ux = dx / horiz, uz = dz / horiz;
        // Step along the line: flat, one up or one down.
        int y = botCell.method_10264();
        // Samples one cell per block along the unit direction. For example, horiz 5.7 gives
        // samples 1 to 5, so the last 0.7 block before the goal is not probed.
        int steps = (int) Math.min(horiz, 24.0);
        class_2338 goalCell = class_2338.method_49638(goal);
        try (BlockProbe probe = BlockProbe.open(level, settings)) {
            for (int i = 1; i <= steps; i++) {
                int x = class_3532.method_15357(bot.method_23317() + ux * i);
                int z = class_3532.method_15357(bot.method_23321() + uz * i);
                if (!probe.isWalkable(x, y, z)) {
                    // Stepping up is tried before stepping down. y carries over between samples,
                    // so the lane can climb or descend one block per sample.
                    if (probe.isWalkable(x, y + 1, z)) y += 1;
                    else if (probe.isWalkable(x, y - 1, z)) y -= 1;
                    else return false;
                }
                class_2338 floor = new class_2338(x, y - 1, z);
                // Rejects a floor whose collision shape reaches above one full block.
                if (level.method_8320(floor).method_26220(level, floor)
                        .method_1105(net.minecraft.class_2350.class_2351.field_11052) > 1.0) return false;
                // Check the body's footprint at this step and half a step back.
                for (double back = 0.5; back >= 0.0; back -= 0.5) {
                    double px = bot.method_23317() + ux * (i - back), pz = bot.method_23321() + uz * (i - back);
                    for (int hx = class_3532.method_15357(px - BODY_HALF); hx <= class_3532.method_15357(px + BODY_HALF); hx++)
                        for (int hz = class_3532.method_15357(pz - BODY_HALF); hz <= class_3532.method_15357(pz + BODY_HALF); hz++) {
                            // Cobwebs and contact hazards are tolerated within one block
                            // horizontally and two vertically of the goal cell. Lava is never
                            // tolerated.
                            if ((webAt(probe, hx, y, hz) || hazardAt(probe, hx, y, hz)) && !nearGoal(hx, y, hz, goalCell)) return false;
                            if (lavaAt(probe, hx, y, hz)) return false;
                        }
                }
            }
        }
        return true;
    }

    private static boolean webAt(BlockProbe probe, int x, int y, int z) {
        return probe.state(x, y, z).method_27852(net.minecraft.class_2246.field_10343)
                || probe.state(x, y + 1, z).method_27852(net.minecraft.class_2246.field_10343);
    }

    // Blocks that hurt on contact, in the body space or in the floor.
    private static boolean hazardAt(BlockProbe probe, int x, int y, int z) {
        for (int dy = 0; dy <= 1; dy++) {
            net.minecraft.class_2680 s = probe.state(x, y + dy, z);
            if (s.method_27852(net.minecraft.class_2246.field_27879)
                    || s.method_27852(net.minecraft.class_2246.field_16999) // sweet berries
                    || s.method_27852(net.minecraft.class_2246.field_10036) // fire
                    || s.method_27852(net.minecraft.class_2246.field_22089) // soul fire
                    || s.method_27852(net.minecraft.class_2246.field_17350) // campfire
                    || s.method_27852(net.minecraft.class_2246.field_23860)) return true; // soul campfire
        }
        net.minecraft.class_2680 floor = probe.state(x, y - 1, z);
        return floor.method_27852(net.minecraft.class_2246.field_27879)
                || floor.method_27852(net.minecraft.class_2246.field_10092);
    }

    private static boolean lavaAt(BlockProbe probe, int x, int y, int z) {
        return probe.state(x, y, z).method_27852(net.minecraft.class_2246.field_10164)
                || probe.state(x, y + 1, z).method_27852(net.minecraft.class_2246.field_10164)
                || probe.state(x, y - 1, z).method_27852(net.minecraft.class_2246.field_10164);
    }

    // Hazards right next to the goal are tolerated: the goal itself may stand on or beside one.
    private static boolean nearGoal(int x, int y, int z, class_2338 goalCell) {
        return Math.abs(x - goalCell.method_10263()) <= 1
                && Math.abs(z - goalCell.method_10260()) <= 1
                && Math.abs(y - goalCell.method_10264()) <= 2;
    }

    // ---------- window construction ----------

    private void rebuild(BlockProbe probe, class_2338 anchor, class_243 goal) {
        // A rebuild discards the old window and restarts the watchdog and the drift anchor at the
        // given cell.
        window.clear();
        planAnchor = anchor;
        noProgressTicks = 0;
        lastFrontDist = Double.MAX_VALUE;
        window.addAll(beam(probe, anchor, goal, WINDOW_LEN));
        prunePassed();   // fresh plan rooted at the bot's feet — drop any cells we're already on
    }

    /** slide the window: pop reached heads, append until WINDOW_LEN (or beam stalls). */
    private void slide(BlockProbe probe, class_2338 botCell, class_243 goal) {
        boolean popped = false;
        // All reached head cells are popped at once. The watchdog restarts only when the front
        // actually changed.
        while (!window.isEmpty() && reached(window.peekFirst())) { window.pollFirst(); popped = true; }
        if (popped) { lastFrontDist = Double.MAX_VALUE; noProgressTicks = 0; }

        while (window.size() < WINDOW_LEN) {
            class_2338 from = window.isEmpty() ? botCell : window.peekLast();
            // Each extension is a one-step beam from the current tail, so a slid window is built
            // greedily.
            List<class_2338> next = beam(probe, from, goal, 1);
            if (next.isEmpty()) break; // dead end
            class_2338 b = next.get(0);
            // Stops rather than loops when the next cell is the bot's own cell or is already
            // queued.
            if (b.equals(botCell) || window.contains(b)) break; // cycle guard
            window.addLast(b);
        }
        if (planAnchor == null) planAnchor = botCell;
    }

    private void prunePassed() {
        while (!window.isEmpty() && reached(window.peekFirst())) window.pollFirst();
    }

    private boolean reached(class_2338 cell) {
        double h = PathFinder.closestHDistToBlock(cell, bot.method_73189());
        double v = Math.abs(bot.method_23318() - cell.method_10264());
        return h <= REACH_HORIZ && v <= REACH_VERT;
    }

    // ---------- beam search ----------

    private static final class Cand {
        /**
         * cells is the sequence from the start, headDir the direction of its last step, and score
         * the sum of its step scores.
         */
        final List<class_2338> cells;
        final double[] headDir;
        final double score;
        Cand(List<class_2338> c, double[] h, double s) { cells = c; headDir = h; score = s; }
    }

    /**
     * Each depth expands every kept candidate with every move and keeps the BEAM_WIDTH best by
     * total score. It stops early when nothing expands. The result is the best sequence from the
     * deepest completed depth, so it may be shorter than count, and it is empty when start has no
     * usable move.
     */
    private List<class_2338> beam(BlockProbe probe, class_2338 start, class_243 goal, int count) {
        int maxJump = maxJump();
        int maxFall = maxFall();
        List<Cand> beam = new ArrayList<>();
        beam.add(new Cand(new ArrayList<>(), botHeading(), 0.0));
        List<class_2338> best = new ArrayList<>();

        for (int depth = 0; depth < count; depth++) {
            List<Cand> next = new ArrayList<>();
            for (Cand p : beam) {
                class_2338 frontier = p.cells.isEmpty() ? start : p.cells.get(p.cells.size() - 1);
                int fx = frontier.method_10263(), fy = frontier.method_10264(), fz = frontier.method_10260();
                for (Moves m : moves) {
                    // scratch is shared by every move and call, so it must be reset before each
                    // apply.
                    scratch.reset();
                    m.apply(probe, fx, fy, fz, maxJump, maxFall, scratch);
                    // An infinite cost marks the move as impossible from this cell.
                    if (scratch.cost >= Double.POSITIVE_INFINITY) continue;
                    class_2338 cand = new class_2338(scratch.x, scratch.y, scratch.z);
                    // Cells already in this candidate or in the window are skipped, so a sequence
                    // never revisits a cell.
                    if (cand.equals(frontier) || p.cells.contains(cand) || window.contains(cand)) continue;
                    double[] stepDir = dir(frontier, cand);
                    double sc = p.score + score(probe, frontier, cand, scratch.cost, p.headDir, stepDir, goal);
                    List<class_2338> cells = new ArrayList<>(p.cells);
                    cells.add(cand);
                    next.add(new Cand(cells, stepDir, sc));
                }
            }
            if (next.isEmpty()) break;
            next.sort(Comparator.comparingDouble((Cand c) -> c.score).reversed());
            // Sorted by descending score, so entry 0 is the best candidate.
            beam = new ArrayList<>(next.subList(0, Math.min(BEAM_WIDTH, next.size())));
            best = beam.get(0).cells;
        }
        return best;
    }

    /** Score for the step from -> to (higher is better). */
    private double score(BlockProbe probe, class_2338 from, class_2338 to, double moveCost,
                         double[] prevDir, double[] stepDir, class_243 goal) {
        // progress: distance gained toward the goal (vertical counted at half weight).
        double pFrom = PathFinder.closestHDistToBlock(from, goal) + Math.abs(from.method_10264() - goal.field_1351) * 0.5;
        // For example, going from 4 blocks away at the goal's height to 3 away and one block
        // higher gives 4 - (3 + 0.5) = 0.5 progress, worth 1.5 after W_PROGRESS.
        double pTo = PathFinder.closestHDistToBlock(to, goal) + Math.abs(to.method_10264() - goal.field_1351) * 0.5;
        double progress = pFrom - pTo;
        // turn cost: 0 straight ahead, 1 at 90°, 2 when reversing.
        double turn = 1.0 - (prevDir[0] * stepDir[0] + prevDir[1] * stepDir[1]);
        // vertical change penalty.
        double vert = Math.abs(to.method_10264() - from.method_10264());
        // openness: number of blocked cardinal sides.
        double open = wallProximity(probe, to);
        // per-block difficulty above the base of 1.
        double diff = blockDifficulty(probe, to) - 1;

        // A cobweb in the feet cell has difficulty 10, so diff is 9 and the penalty is 10.8. That
        // outweighs several blocks of progress.
        return W_PROGRESS * progress - W_MOVE * moveCost - W_TURN * turn
                - W_VERT * vert - W_OPEN * open - W_DIFFICULTY * diff;
    }

    /** Worst difficulty of the feet cell, the head cell and the floor below. */
    private int blockDifficulty(BlockProbe probe, class_2338 cell) {
        int x = cell.method_10263(), y = cell.method_10264(), z = cell.method_10260();
        // Taking the maximum lets one bad block among the three price the whole cell.
        int d = bodyDifficulty(probe.state(x, y, z));
        d = Math.max(d, bodyDifficulty(probe.state(x, y + 1, z)));
        d = Math.max(d, floorDifficulty(probe.state(x, y - 1, z)));
        return d;
    }

    private static int bodyDifficulty(net.minecraft.class_2680 s) {
        if (s.method_27852(net.minecraft.class_2246.field_10343)) return 10;     // cobweb
        if (s.method_27852(net.minecraft.class_2246.field_27879)) return 9;
        if (s.method_27852(net.minecraft.class_2246.field_16999)) return 8;      // sweet berries
        if (s.method_27852(net.minecraft.class_2246.field_10382)) return 6;
        if (s.method_27852(net.minecraft.class_2246.field_10211)) return 4;
        if (s.method_27852(net.minecraft.class_2246.field_10108)
                || s.method_27852(net.minecraft.class_2246.field_10424)) return 4;
        if (s.method_27852(net.minecraft.class_2246.field_16492)) return 3;
        if (s.method_27852(net.minecraft.class_2246.field_10477)) return 2;
        return 1;
    }

    private static int floorDifficulty(net.minecraft.class_2680 s) {
        if (s.method_27852(net.minecraft.class_2246.field_21211)) return 7;
        if (s.method_27852(net.minecraft.class_2246.field_10114)) return 6;
        if (s.method_27852(net.minecraft.class_2246.field_10030)) return 5;
        if (s.method_27852(net.minecraft.class_2246.field_37576) || s.method_27852(net.minecraft.class_2246.field_37547)) return 5;
        if (s.method_27852(net.minecraft.class_2246.field_10295)
                || s.method_27852(net.minecraft.class_2246.field_10225)
                || s.method_27852(net.minecraft.class_2246.field_10384)
                || s.method_27852(net.minecraft.class_2246.field_10110)) return 4;
        if (s.method_27852(net.minecraft.class_2246.field_22090)) return 2;
        return 1; // any other floor
    }

    /** Count of cardinal neighbours blocked at foot or head height. 0 = open space. */
    private double wallProximity(BlockProbe probe, class_2338 cell) {
        int solid = 0;
        int x = cell.method_10263(), y = cell.method_10264(), z = cell.method_10260();
        for (int s = 0; s < 4; s++) {
            int nx = x + SIDE_X[s], nz = z + SIDE_Z[s];
            // A side counts as blocked when its foot or head block is solid, so the result ranges
            // from 0 to 4.
            if (probe.isSolid(nx, y, nz) || probe.isSolid(nx, y + 1, nz)) solid++;
        }
        return solid;
    }
    private static final int[] SIDE_X = {0, 0, 1, -1};
    private static final int[] SIDE_Z = {-1, 1, 0, 0};

    private static double[] dir(class_2338 from, class_2338 to) {
        double dx = to.method_10263() - from.method_10263();
        double dz = to.method_10260() - from.method_10260();
        double len = Math.sqrt(dx * dx + dz * dz);
        // A zero-length step gets a zero vector instead of a division by zero.
        return len < 1e-6 ? new double[]{0, 0} : new double[]{dx / len, dz / len};
    }

    private double[] botHeading() {
        class_243 v = bot.method_18798();
        double len = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
        // Below 0.05 of horizontal velocity the movement direction is unreliable, so the facing
        // yaw is used instead.
        if (len > 0.05) return new double[]{v.field_1352 / len, v.field_1350 / len};
        double yaw = Math.toRadians(bot.method_36454());
        return new double[]{-Math.sin(yaw), Math.cos(yaw)}; // MC yaw 0 = +Z (south)
    }

    private int maxJump() {
        // lvl is the amplifier plus one while the bot has class_1294.field_5913, otherwise 0.
        int lvl = bot.method_6059(class_1294.field_5913)
                ? bot.method_6112(class_1294.field_5913).method_5578() + 1 : 0;
        double velocity = 0.42 + lvl * 0.1;
        // With no effect, 0.42² / 0.16 = 1.10 gives 1 block. Amplifier 0 gives 0.52² / 0.16 =
        // 1.69, still 1. Amplifier 1 gives 0.62² / 0.16 = 2.40, so 2.
        return (int) (velocity * velocity / 0.16); // v² / (2 · 0.08 gravity)
    }

    private int maxFall() {
        // In game mode field_9220 the fall limit is 256. Otherwise it is the attribute value
        // truncated to whole blocks.
        if (bot.field_13974.method_14257() == net.minecraft.class_1934.field_9220) return 256;
        return (int) bot.method_45325(net.minecraft.class_5134.field_49079);
    }

    /** True when the bot currently has a window or path to steer from. */
    public boolean hasWindow() {
        return !path.isEmpty() || !window.isEmpty();
    }

    /** Drop the window + any long-range path so the next tick replans from scratch. */
    public void invalidate() {
        // The progress watchdog survives this call; reset also clears it. Neither touches the
        // field back-off state.
        window.clear();
        path.clear(); pathIndex = 0; pathGoal = null;
        lastGoal = null;
        planAnchor = null;
        aStarCooldown = 0;
        directCooldown = 0; directOk = false;
    }

    /** Drop the window AND the progress watchdog. */
    public void reset() {
        invalidate();
        noProgressTicks = 0;
        lastFrontDist = Double.MAX_VALUE;
    }
}
