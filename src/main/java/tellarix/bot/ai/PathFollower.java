/*
 * Drives a server-side player bot toward a goal position, one call per tick, and optionally faces
 * a combat target while doing so. All chase overloads feed reactiveChase. It handles, in this
 * order, knockback ride-out, optional scaffolding, an in-flight jump commitment and the
 * LocalPlanner's waypoint. When the planner is on its field, followField steers waypoint to
 * waypoint. Otherwise water hands control to swimChase, and dry ground gets reactive steering with
 * stuck detection, side detours, terrain jumps and door opening. The Stuck, Jump, Knock and Swim
 * records carry counters across calls, and reset() clears most of them when following stops.
 */
package tellarix.bot.ai;

import java.util.function.BiPredicate;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_5712;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.compat.McCompat;
import tellarix.fakeplayer.bot.pathing.MovementHelper;
import tellarix.nav.VexNav;
import tellarix.util.BotCommands;
import tellarix.util.BotMath;
import tellarix.util.DoorOpener;
import tellarix.util.InventoryUtils;
import tellarix.util.NearbyBlocks;

/** Moves the bot toward a goal: follows the local planner's waypoints, jumps ledges and gaps, routes around webs and lava, swims, opens doors, strafe-follows in combat, and can scaffold when no route exists. */
public final class PathFollower {
    /**
     * Per-call yaw limit passed to BotMath.smoothYawToward by steerStrafe, swimChase and
     * faceMovement.
     */
    private static final float MAX_TURN_PER_TICK = 50.0f;

    /** How far to look past a closed door so we step up to it and open it (block units). */
    private static final double DOOR_PROBE = 1.1;
    /** Ticks at the same spot before acting (~0.3s) — short so the bot reacts instead of idling. */
    private static final int REACT_STUCK_TICKS = 6;
    /** Distance to the goal treated as "arrived"; the stuck counter doesn't build inside it. */
    private static final double AT_GOAL_DIST = 0.6;
    /** Ticks we commit to a detour before re-evaluating (~1.5s). */
    private static final int REACT_ESCAPE_TICKS = 30;
    /** How far we probe when choosing which side is open. */
    private static final int SIDE_PROBE_LEN = 10;

    /** If goal distance drops this much since we started an avoid attempt, treat it as real progress (not oscillation). */
    private static final double AVOID_PROGRESS = 3.0;
    /** Safety: even without progress, switch sides after this many avoid ticks (~15s) so a one-shot pick can't trap us. */
    private static final int AVOID_COMMIT_MAX = 300;

    /** Min goal-distance improvement to count as progress; small jitter doesn't reset the stuck counter. */
    private static final double PROGRESS_EPS = 0.35;
    /** The trailing best-goal-distance resets when the goal moves more than this (new goal). */
    private static final double GOAL_RESET_DIST = 3.0;

    /** How far we look ahead for obstacles that want to be routed around (cobwebs, lava) rather than jumped. */
    private static final double WEB_PROBE = 3.5;
    /**
     * scanAhead samples at 0.5, 1.5, 2.5, … up to the reach, so lava is checked at five points (to
     * 4.5) and webs at four (to 3.5).
     */
    private static final double LAVA_PROBE = 4.5;

    /** Horizontal knockback threshold (velocity blocks/tick): above this we stop steering and ride out the knock. */
    private static final double REACT_KNOCKBACK_VEL = 0.6;

    /** Below this air, swim nav stops trying to stay submerged and swims for the surface to breathe. */
    private static final int SWIM_LOW_AIR = 80;

    /** Ticks a jump is followed through toward its landing point. */
    private static final int AIR_COMMIT_TICKS = 25;

    /**
     * The bot is driven both directly and through BotCommands, which addresses it by botName and
     * server.
     */
    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;
    private final LocalPlanner planner;
    private final WaterExit waterExit;

    /**
     * Stuck detection and side-detour commitment. escapeDir is +1 for the side sideOpenness calls
     * left, -1 for right and 0 when no side has been picked yet. escapeTicks counts down the
     * current detour. commitGoalDist and commitTicks measure progress since the side was last
     * chosen. commitWall drops the forward bias so a hazard detour goes purely sideways.
     */
    private final class Stuck {
        class_243 lastPos = null;
        int stuckTicks = 0;
        int escapeDir = 0;
        int escapeTicks = 0;

        /**
         * MAX_VALUE means no detour has been committed, so the first progress test cannot pass by
         * accident.
         */
        double commitGoalDist = Double.MAX_VALUE;
        int commitTicks = 0;
        boolean commitWall = false;

        /**
         * The best horizontal goal distance seen since bestGoalRef was recorded; the stuck counter
         * builds only while this isn't beaten.
         */
        double bestGoalDist = Double.MAX_VALUE;
        class_243 bestGoalRef = null;
    }
    /**
     * cooldown and windCooldown are counted in chase calls. airTicks and airLand hold a gap jump's
     * remaining commitment and its landing waypoint, both set by followField.
     */
    private final class Jump {
        int cooldown = 0;
        int windCooldown = 0;

        int airTicks = 0;
        class_243 airLand = null;
    }
    /**
     * Consecutive calls spent riding out knockback; it is capped at 5 by reactiveChase.
     */
    private final class Knock {
        int ticks = 0;
    }
    /**
     * Set while a swim path drives the bot. On the first dry call after it, the swim inputs are
     * released exactly once.
     */
    private final class Swim {
        boolean active = false;
    }

    private final Stuck stuck = new Stuck();
    private final Jump jump = new Jump();
    private final Knock knock = new Knock();
    private final Swim swim = new Swim();

    /**
     * Set by every chase call and cleared only by reset(); hasPath reports it.
     */
    private boolean chasing = false;
    /**
     * Consecutive calls for which VexNav.noRoute held; scaffolding starts only at 20.
     */
    private int noRouteTicks;

    /**
     * careful and runUp are cleared early in each reactiveChase and set only by followField, so
     * they describe the current call's decision.
     */
    private boolean careful;
    private boolean runUp;
    /**
     * True when followField crouched this call; the next reactiveChase releases the crouch.
     */
    private boolean edgeCrouch;
    private boolean mayBuild;
    /**
     * Created lazily on the first armed, non-combat call.
     */
    private ScaffoldController builder;

    /**
     * Each follower owns its own planner and WaterExit, so their state is per bot.
     */
    public PathFollower(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5820();
        this.planner = new LocalPlanner(bot);
        this.waterExit = new WaterExit(bot, server, botName);
    }

    /**
     * Passes straight through to the planner.
     */
    public void preferNav(boolean on) { planner.preferNav(on); }

    /** Free standing cell on or next to the goal column at the bot's feet level; the goal column itself is preferred. */
    private class_243 towerSpot(class_243 goal, class_243 pos) {
        class_3218 level = bot.method_51469();
        int gx = class_3532.method_15357(goal.field_1352), gz = class_3532.method_15357(goal.field_1350);
        // The +0.01 keeps a feet height such as 63.9999 in cell 64 rather than dropping to 63.
        int y = class_3532.method_15357(pos.field_1351 + 0.01);
        int[][] cells = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        class_243 best = null; double bestSq = Double.MAX_VALUE;
        for (int[] c : cells) {
            class_2338 feet = new class_2338(gx + c[0], y, gz + c[1]);
            boolean free = level.method_8320(feet).method_26220(level, feet).method_1110()
                    && level.method_8320(feet.method_10084()).method_26220(level, feet.method_10084()).method_1110()
                    && !level.method_8320(feet.method_10074()).method_26220(level, feet.method_10074()).method_1110();
            if (!free) continue;
            // The returned spot is the cell centre at the feet level, e.g. cell (10,64,-4) gives
            // (10.5, 64, -3.5).
            class_243 spot = new class_243(feet.method_10263() + 0.5, y, feet.method_10260() + 0.5);
            double sq = spot.method_1025(pos);
            if (c[0] == 0 && c[1] == 0) sq -= 1000.0; // the goal column wins whenever it's free
            if (sq < bestSq) { bestSq = sq; best = spot; }
        }
        return best != null ? best : goal;
    }

    /**
     * Reflects the last followField call; it is always false after a reactive-mode call.
     */
    public boolean careful() { return careful; }

    public boolean runUp() { return runUp; }

    public void mayBuild(boolean v) { this.mayBuild = v; }

    /**
     * Chases the target's current position with no facing point, so the chase runs in non-combat
     * mode.
     */
    public void chase(class_1297 target) {
        reactiveChase(target.method_73189(), null);
    }

    public void chase(class_243 goalPos) {
        reactiveChase(goalPos, null);
    }

    /**
     * A non-null facing point switches on combat mode, which disables scaffolding and steers by
     * strafing while facing facePos.
     */
    public void chase(class_1297 target, class_243 facePos) {
        reactiveChase(target.method_73189(), facePos);
    }

    public void chase(class_243 goalPos, class_243 facePos) {
        reactiveChase(goalPos, facePos);
    }

    /**
     * The tick entry point; the order of its steps matters. Knockback, scaffolding and an
     * in-flight jump can each end the call early, before the planner is consulted. Every early
     * exit still updates stuck.lastPos, so stuck tracking keeps a position history.
     */
    private void reactiveChase(class_243 goal, class_243 facePos) {
        // Returns before any cooldown ticks down, so cooldowns pause while movement is frozen.
        if (BotSettings.movementFrozen) { BotCommands.stopMoving(server, botName); return; }

        chasing = true;
        class_1937 level = bot.method_51469();
        class_243 pos = bot.method_73189();
        boolean combat = facePos != null;
        // Cooldowns fall by one per call, so their lengths count chase calls.
        if (jump.cooldown > 0) jump.cooldown--;
        if (jump.windCooldown > 0) jump.windCooldown--;
        if (stuck.escapeTicks > 0) stuck.escapeTicks--;

        // Knockback: stop input and ride it out for up to 5 ticks.
        class_243 vel = bot.method_18798();
        // Horizontal speed, e.g. velocity (0.5, y, 0.4) gives 0.64, which is above 0.6 and
        // triggers the ride-out.
        double speedXZ0 = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350);
        // After five ride-out calls in a row the sixth falls through and zeroes knock.ticks. A
        // knock still in progress can then start a new window of up to five on the following call.
        if (speedXZ0 > REACT_KNOCKBACK_VEL && knock.ticks < 5) {
            knock.ticks++;
            BotCommands.stopMoving(server, botName); bot.method_5728(false);
            stuck.lastPos = pos;
            return;
        }
        knock.ticks = 0;

        // Scaffold building — only when explicitly armed.
        if (mayBuild && !combat) {
            if (builder == null) builder = new ScaffoldController(bot, server);
            double hd = Math.hypot(goal.field_1352 - pos.field_1352, goal.field_1350 - pos.field_1350);
            // The counter restarts whenever method_5799 is true or VexNav finds a route, so only
            // 20 uninterrupted no-route calls arm the builder.
            if (bot.method_5799() || !VexNav.noRoute(bot, goal)) noRouteTicks = 0; else noRouteTicks++;
            boolean noRoute = noRouteTicks >= 20;
            boolean above = (goal.field_1351 - pos.field_1351) >= 2.0;
            // A running builder keeps going. Otherwise, with no route, it starts unless the goal
            // is at least 2 up and more than 1.2 away. For example, a goal 3 up and 1 away builds.
            // One 3 up and 4 away retargets to towerSpot so the bot walks to the column first. One
            // 8 away does neither.
            if (builder.isActive() || (noRoute && !(above && hd > 1.2))) {
                // When tickTo returns true, the builder has used this call and movement is left to
                // it.
                if (builder.tickTo(goal)) { stuck.lastPos = pos; return; }
            } else if (noRoute && above && hd <= 6.0) {
                goal = towerSpot(goal, pos);
            }
        }

        // Airborne commit: finish a jump without re-deciding, steering at the landing point.
        if (jump.airTicks > 0) {
            // The jump is set to 25 calls. The first two decrements leave 24 and 23, both above
            // 22, so steering continues even if the take-off call still reports ground. From 22
            // down, touching ground ends the commitment.
            jump.airTicks--;
            if (!bot.method_24828() || jump.airTicks > AIR_COMMIT_TICKS - 3) {
                // The steer point keeps the bot's own height, so only the horizontal offset to the
                // landing spot drives the keys.
                class_243 hc = new class_243(jump.airLand.field_1352, pos.field_1351, jump.airLand.field_1350);
                steerStrafe(pos, hc, jump.airLand);
                bot.method_5847(bot.method_36454());
                stuck.lastPos = pos; return;
            }
            jump.airTicks = 0; // landed
        }
        if (edgeCrouch) { bot.method_5660(false); edgeCrouch = false; } // release edge-guard each tick unless re-engaged
        careful = false;
        runUp = false;

        // The planner is always ticked first, even when its waypoint is not used this call.
        class_243 wp = planner.tick(goal, combat);
        // On the field the planner owns the route, and followField does the whole tick.
        if (planner.onField() && wp != null) { followField(wp, goal, facePos, combat); stuck.lastPos = pos; return; }

        // Also covers the airborne leap out of water that WaterExit is driving.
        if ((bot.method_5799() && (!bot.method_24828() || bot.method_5869())) || (waterExit.active() && !bot.method_24828())) {
            swimChase(goal, facePos); swim.active = true; stuck.lastPos = pos; return;
        }

        NearbyBlocks livePath = new NearbyBlocks(level);
        // The minimum distance is 3.0 in combat and 1.2 otherwise, so a target close by on dry
        // land does not send the bot into the water.
        if (!bot.method_5799() && isWaterAhead(livePath, pos, goal, combat ? 3.0 : 1.2)) {
            swimChase(goal, facePos); swim.active = true; stuck.lastPos = pos; return;
        }
        // Releases the swim inputs once, on the first dry call after swimming.
        if (swim.active) { bot.method_5728(false); bot.method_6100(false); swim.active = false; }
        if (bot.method_24828()) waterExit.reset();

        class_243 aim = wp;

        if (aim != null) DoorOpener.openAhead(bot, aim.field_1352 - pos.field_1352, aim.field_1350 - pos.field_1350);

        // Direction to waypoint (or goal), horizontal.
        double dx, dz;
        // Falls back to the raw goal direction when the planner gives no waypoint. Vectors 0.1
        // long or shorter are left unnormalised.
        if (aim != null) { dx = aim.field_1352 - pos.field_1352; dz = aim.field_1350 - pos.field_1350; }
        else { dx = goal.field_1352 - pos.field_1352; dz = goal.field_1350 - pos.field_1350; }
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len > 0.1) { dx /= len; dz /= len; }

        // A separate goal direction is used for detour sides and the clear-ahead test, so detours
        // are judged against the goal rather than the waypoint.
        double gdx = goal.field_1352 - pos.field_1352, gdz = goal.field_1350 - pos.field_1350;
        double goalDist = Math.sqrt(gdx * gdx + gdz * gdz);
        if (goalDist > 0.1) { gdx /= goalDist; gdz /= goalDist; }

        // Trailing best-goal-distance: resets on goal move or real improvement; the stuck counter builds on the ground otherwise.
        if (stuck.bestGoalRef == null || stuck.bestGoalRef.method_1022(goal) > GOAL_RESET_DIST) { stuck.bestGoalRef = goal; stuck.bestGoalDist = goalDist; stuck.stuckTicks = 0; }
        // Reached only when the planner is on its field but returned no waypoint.
        if (planner.onField()) { stuck.bestGoalDist = goalDist; stuck.stuckTicks = 0; stuck.escapeTicks = 0; }
        else if (goalDist < AT_GOAL_DIST && Math.abs(goal.field_1351 - pos.field_1351) < 1.0) stuck.stuckTicks = 0;
        else if (goalDist < stuck.bestGoalDist - PROGRESS_EPS) { stuck.bestGoalDist = goalDist; stuck.stuckTicks = 0; }
        else if (bot.method_24828()) stuck.stuckTicks++;

        // Stuck → commit a side detour from local openness. Progress is graded against the
        // distance at the last fresh commit so oscillation doesn't fool it.
        boolean pressing = stuck.stuckTicks > 0;
        // Fires after seven non-progressing ground calls, and only when no detour is already
        // running.
        if (stuck.lastPos != null && pressing && stuck.stuckTicks > REACT_STUCK_TICKS && stuck.escapeTicks <= 0) {
            // Invalidates the planner's current route so it re-plans around whatever stopped the
            // bot.
            planner.invalidate();
            boolean freshNeed = (stuck.escapeDir == 0);
            boolean progressed = goalDist < stuck.commitGoalDist - AVOID_PROGRESS;
            boolean timedOut = stuck.commitTicks > AVOID_COMMIT_MAX;
            // The current side is kept unless the need is fresh, the goal got more than 3.0 closer
            // since the side was chosen, or the commitment exceeded 300 calls. Then the side with
            // more open steps wins, e.g. left 4 against right 7 gives -1. On a tie, a timeout
            // flips the side and a fresh need takes +1.
            if (freshNeed || progressed || timedOut) {
                int leftOpen = sideOpenness(livePath, pos, gdx, gdz, +1);
                int rightOpen = sideOpenness(livePath, pos, gdx, gdz, -1);
                if (leftOpen != rightOpen) stuck.escapeDir = (leftOpen > rightOpen) ? +1 : -1;
                else if (timedOut) stuck.escapeDir = -stuck.escapeDir;
                else if (freshNeed) stuck.escapeDir = +1;
                stuck.commitGoalDist = goalDist;
                stuck.commitTicks = 0;
            }
            // Stuck detours keep a 0.5 forward bias, unlike hazard detours.
            stuck.commitWall = false;
            stuck.escapeTicks = REACT_ESCAPE_TICKS;
            if (jump.cooldown <= 0) { BotCommands.jumpOnce(server, botName); jump.cooldown = 10; }
            stuck.stuckTicks = 0;
        }
        stuck.lastPos = pos;
        // Each detour call is counted toward the 300-call timeout.
        if (stuck.escapeTicks > 0) {
            stuck.commitTicks++;
            // The detour ends early only when the cells 0.6 ahead at feet and head height are not
            // solid, no web or lava lies along the goal direction, and field_5976 is false.
            boolean clear = !isSolidAt(livePath, class_2338.method_49637(pos.field_1352 + gdx * 0.6, pos.field_1351, pos.field_1350 + gdz * 0.6))
                          && !isSolidAt(livePath, class_2338.method_49637(pos.field_1352 + gdx * 0.6, pos.field_1351 + 1.0, pos.field_1350 + gdz * 0.6))
                          && !scanAhead(livePath, pos, gdx, gdz, WEB_PROBE, PathFollower::isWebAt)
                          && !scanAhead(livePath, pos, gdx, gdz, LAVA_PROBE, PathFollower::isLavaAt);
            if (!bot.field_5976 && clear) {
                stuck.escapeTicks = 0; // front clear and not colliding: stop the detour
            } else {
                // The perpendicular is (-gdz, gdx) for +1. With the goal along +z and side +1,
                // (-1, 0) blended with 0.5 forward becomes (-1, 0.5), which normalises to (-0.894,
                // 0.447).
                double px = (stuck.escapeDir > 0) ? -gdz : gdz;
                double pz = (stuck.escapeDir > 0) ? gdx : -gdx;
                double forwardBias = stuck.commitWall ? 0.0 : 0.5;
                dx = gdx * forwardBias + px; dz = gdz * forwardBias + pz;
                double l = Math.sqrt(dx * dx + dz * dz);
                if (l > 1e-6) { dx /= l; dz /= l; }
            }
        }

        // Probe ahead (forward edge): wall vs ledge vs clear vs hole.
        class_2338 ahead = class_2338.method_49637(pos.field_1352 + dx * 0.5, pos.field_1351, pos.field_1350 + dz * 0.5);
        class_2338 overhead = ahead.method_10084();
        class_2338 aboveOverhead = ahead.method_10086(2);
        boolean wall = isSolidAt(livePath, ahead);
        boolean blocked = isSolidAt(livePath, overhead);
        boolean ledge = wall && !blocked && !isSolidAt(livePath, aboveOverhead);
        boolean fullWall = wall && blocked;
        class_2338 here = bot.method_24515();
        boolean onClimb = isClimbableAt(livePath, here) || isClimbableAt(livePath, here.method_10084());
        // drop needs both cells below, 1.2 ahead, to be non-solid, so only a hole at least two
        // deep counts.
        class_2338 below = class_2338.method_49637(pos.field_1352 + dx * 1.2, pos.field_1351 - 1.0, pos.field_1350 + dz * 1.2);
        boolean drop = !isSolidAt(livePath, below) && !isSolidAt(livePath, below.method_10074());

        // Forward look-ahead scans for cobweb (only when the goal is more than 1.6 away) and lava; both are routed around, never jumped.
        double gHoriz = Math.hypot(goal.field_1352 - pos.field_1352, goal.field_1350 - pos.field_1350);
        // The web scan is skipped within 1.6 of the goal, so a goal inside or next to a web is
        // still walked to.
        boolean cobwebAhead = gHoriz > 1.6 && scanAhead(livePath, pos, dx, dz, WEB_PROBE, PathFollower::isWebAt);
        boolean lavaAhead = scanAhead(livePath, pos, dx, dz, LAVA_PROBE, PathFollower::isLavaAt);
        boolean lavaUnder = scanAhead(livePath, pos.method_1031(0.0, -1.0, 0.0), dx, dz, 1.5, PathFollower::isLavaAt); // lava one level down just ahead: no jumping

        // The door probe uses a point one block along the current steering direction, which may be
        // a detour.
        // DoorOpener remembers what it opened, so the door is closed behind the bot.
        DoorOpener.openAhead(bot, dx, dz);

        // Starts a hazard detour only when none is running. commitWall makes it purely sideways,
        // and on a tie the previous side is kept.
        if ((cobwebAhead || lavaAhead) && stuck.escapeTicks <= 0) {
            int l = sideOpenness(livePath, pos, gdx, gdz, +1);
            int r = sideOpenness(livePath, pos, gdx, gdz, -1);
            if (l != r) stuck.escapeDir = (l > r) ? +1 : -1; else if (stuck.escapeDir == 0) stuck.escapeDir = +1;
            stuck.commitWall = true;                 // web/lava → go around rather than walk through
            stuck.escapeTicks = REACT_ESCAPE_TICKS;
            stuck.commitGoalDist = goalDist; stuck.commitTicks = 0;
        }

        // Execute the terrain jump only when on the ground.
        if (bot.method_24828() && jump.cooldown <= 0 && !cobwebAhead && !lavaAhead && !lavaUnder) {
            if (ledge) {
                BotCommands.jumpOnce(server, botName);
                jump.cooldown = 8;
            } else if (onClimb) {
                BotCommands.jumpOnce(server, botName); // climb the ladder/vine
                jump.cooldown = 5;
            } else if (drop) {
                BotCommands.jumpOnce(server, botName); // hole ahead: jump across it
                jump.cooldown = 12;
            } else if (fullWall && stuck.escapeTicks <= 0) {
                // Wall in front: wind-charge over it if possible, else sidestep toward the more open side.
                if (tryWindChargeOverWall(ahead, goal.field_1351 - pos.field_1351)) {
                    jump.cooldown = 12;
                } else {
                    int leftOpen = sideOpenness(livePath, pos, gdx, gdz, +1);
                    int rightOpen = sideOpenness(livePath, pos, gdx, gdz, -1);
                    // Ties go left here, unlike the stuck branch, which keeps its previous side.
                    stuck.escapeDir = (leftOpen >= rightOpen) ? +1 : -1;
                    stuck.escapeTicks = REACT_ESCAPE_TICKS;
                    BotCommands.jumpOnce(server, botName);
                    jump.cooldown = 10;
                }
            }
        }

        // Locomotion. Ladder/vine wins: walk forward into it.
        if (onClimb) {
            faceMovement(dx, dz, facePos);
            BotCommands.setMovement(server, botName, 1.0f, 0.0f);
            bot.method_5728(false);
        } else if (combat) {
            // In combat, the keys aim one block along the steering direction while the head turns
            // toward facePos.
            class_243 steer = new class_243(pos.field_1352 + dx, pos.field_1351, pos.field_1350 + dz);
            steerStrafe(pos, steer, facePos);
        } else {
            faceMovement(dx, dz, null);
            BotCommands.moveForward(server, botName);
        }
    }

    /** Follow the planner's field: steer waypoint-to-waypoint, handling water, climbing, ledges and gap jumps. */
    private void followField(class_243 wp, class_243 goal, class_243 facePos, boolean combat) {
        class_243 pos = bot.method_73189();
        DoorOpener.openAhead(bot, wp.field_1352 - pos.field_1352, wp.field_1350 - pos.field_1350);
        // Water → rise when low on air or when the waypoint is straight above; otherwise swim to it.
        if (bot.method_5799() && (!bot.method_24828() || bot.method_5869())) {
            swim.active = true;
            double dyW = wp.field_1351 - pos.field_1351;
            double horizW = Math.hypot(wp.field_1352 - pos.field_1352, wp.field_1350 - pos.field_1350);
            // Swims straight up when air is below 80, or when the waypoint is more than 0.5 above
            // and within 1.2 horizontally. It keeps 0.6 forward input only if more than 0.3 away.
            if (bot.method_5869() && (bot.method_5669() < SWIM_LOW_AIR || (dyW > 0.5 && horizW < 1.2))) {

                if (horizW > 0.05) {
                    // atan2(-dx, dz) in degrees gives the yaw that faces the waypoint
                    // horizontally.
                    float yaw = (float) Math.toDegrees(Math.atan2(-(wp.field_1352 - pos.field_1352), wp.field_1350 - pos.field_1350));
                    bot.method_36456(yaw);
                }
                bot.method_36457(-70f); bot.method_5728(true); bot.method_6100(true);
                BotCommands.setMovement(server, botName, horizW > 0.3 ? 0.6f : 0f, 0f);
                return;
            }
            // Otherwise it swims at a point 0.5 above the waypoint.
            swimChase(wp.method_1031(0.0, 0.5, 0.0), facePos);
            return;
        }
        if (swim.active) { bot.method_5728(false); bot.method_6100(false); swim.active = false; }
        double dx = wp.field_1352 - pos.field_1352, dz = wp.field_1350 - pos.field_1350;
        double dy = wp.field_1351 - pos.field_1351;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Climbing: hold jump while the waypoint is above; close to it, centre on the column.
        if (bot.method_6101()) {
            // Holds jump only while the waypoint is more than 0.2 above.
            bot.method_6100(dy > 0.2);
            if (dy > 0.2 && horiz < 1.0) {
                // Near a waypoint overhead, it steers to the current cell's centre and stops once
                // within 0.1, since the squared distance must be under 0.01.
                double cx = Math.floor(pos.field_1352) + 0.5 - pos.field_1352, cz = Math.floor(pos.field_1350) + 0.5 - pos.field_1350;
                if (cx * cx + cz * cz < 0.01) { BotCommands.stopMoving(server, botName); return; }
                dx = cx; dz = cz; horiz = Math.sqrt(cx * cx + cz * cz);
            } else {
                if (horiz < 0.2) { BotCommands.stopMoving(server, botName); return; }
            }
        } else {
            // Not climbing → release jump.
            bot.method_6100(false);
            // Waypoint on a higher ledge close by: jump up onto it.
            if (bot.method_24828() && dy > 0.6 && horiz < 1.7 && ledgeTop(wp) - pos.field_1351 > 0.6)
                BotCommands.jumpOnce(server, botName);
        }
        if (horiz < 0.05) { BotCommands.stopMoving(server, botName); return; }
        // Queried with the goal, not the waypoint.
        int jumpInfo = VexNav.nextJump(bot, goal); // packed gap width and steps to the take-off edge
        int gap = VexNav.jumpGap(jumpInfo), runUpSteps = VexNav.jumpSteps(jumpInfo);
        double ux = dx / horiz, uz = dz / horiz;
        boolean narrow = narrowAhead(pos, ux, uz); // missing floor beside the path
        // A gap of 2 or more within 3 steps means sprinting for a run-up. A one-wide gap within 3
        // steps, or narrow footing, means walking. Otherwise the sprint state is left as it is.
        boolean longGap = gap >= 2 && runUpSteps <= 3;
        careful = (narrow || (gap == 1 && runUpSteps <= 3)) && !longGap;
        runUp = longGap;
        if (longGap) BotCommands.setSprinting(server, botName, true); // long gap close ahead: sprint for the run-up
        else if (narrow || (gap == 1 && runUpSteps <= 3)) BotCommands.setSprinting(server, botName, false); // narrow footing or a short gap: walk
        // Narrow rising ledge: crouch so the bot doesn't walk off the edge.
        boolean onLedge = wp.field_1351 >= pos.field_1351 - 0.5 && ledgeTop(wp) > wp.field_1351 - 0.6;
        // Skipped in combat and right at a take-off, where gap > 0 and the run-up is down to one
        // step or none.
        if (!combat && narrow && onLedge && bot.method_24828() && (gap <= 0 || runUpSteps > 1)) {
            bot.method_5660(true); // released at the start of the next tick unless re-engaged
            edgeCrouch = true;
        }
        // Jumps only at the edge step itself, on the ground, with the waypoint more than 1.2 away,
        // once edgeAhead finds no footing 0.15 ahead.
        boolean edge = gap > 0 && runUpSteps == 0 && bot.method_24828() && horiz > 1.2
                && edgeAhead(pos, ux, uz);
        // Short gap right ahead but not at the edge yet: brake while still moving fast.
        if (gap == 1 && runUpSteps <= 1 && !edge && bot.method_24828() && bot.method_18798().method_37267() > 0.24) {
            BotCommands.stopMoving(server, botName);
            return;
        }
        // Commits 25 calls of airborne steering toward this waypoint, handled at the start of
        // reactiveChase.
        if (edge) { BotCommands.jumpOnce(server, botName); jump.airLand = wp; jump.airTicks = AIR_COMMIT_TICKS; }
        // dx and dz are the full offsets, so the steer point is the waypoint itself, or the cell
        // centre when climbing re-centred them.
        class_243 steer = new class_243(pos.field_1352 + dx, wp.field_1351, pos.field_1350 + dz);
        steerStrafe(pos, steer, combat ? facePos : wp);
        if (!combat) bot.method_5847(bot.method_36454());
    }

    /** True when the floor just ahead gives no footing (no collision, fluid, or the excluded block). */
    private boolean edgeAhead(class_243 pos, double ux, double uz) {
        class_3218 level = bot.method_51469();
        class_2338 foot = class_2338.method_49637(pos.field_1352 + ux * 0.15, pos.field_1351 - 0.5, pos.field_1350 + uz * 0.15);
        class_2680 st = level.method_8320(foot);
        return st.method_26220(level, foot).method_1110() || !st.method_26227().method_15769()
                || st.method_27852(class_2246.field_10092);
    }

    /** True when the floor to either side, here or one block ahead, gives no footing — a narrow path we must creep across. */
    private boolean narrowAhead(class_243 pos, double ux, double uz) {
        class_3218 level = bot.method_51469();
        // The -0.01 picks the floor block when the feet sit exactly on its top face.
        int y = class_3532.method_15357(pos.field_1351 - 0.01);
        for (double d = 0.0; d <= 1.0; d += 1.0)
            for (int s = -1; s <= 1; s += 2) {
                double sx = pos.field_1352 + ux * d, sz = pos.field_1350 + uz * d;
                class_2338 foot = class_2338.method_49637(sx - uz * s, y, sz + ux * s);
                class_2680 st = level.method_8320(foot);
                if (st.method_26220(level, foot).method_1110() || !st.method_26227().method_15769()
                        || st.method_27852(class_2246.field_10092))
                    return true;
            }
        return false;
    }

    /** Top-face Y of the ledge sitting at a rising waypoint (stair/slab aware). */
    private double ledgeTop(class_243 wp) {
        class_2338 lp = class_2338.method_49637(wp.field_1352, wp.field_1351 - 0.5, wp.field_1350);
        class_3218 level = bot.method_51469();
        class_265 shape = level.method_8320(lp).method_26220(level, lp);
        return shape.method_1110() ? wp.field_1351 : lp.method_10264() + shape.method_1105(class_2350.class_2351.field_11052);
    }

    /** Strafe-follow: keys steer toward steerPt while yaw turns toward facePos. */
    private void steerStrafe(class_243 pos, class_243 steerPt, class_243 facePos) {
        double fdx = facePos.field_1352 - pos.field_1352, fdz = facePos.field_1350 - pos.field_1350;
        if (fdx * fdx + fdz * fdz > 1e-6) {
            float fy = BotMath.overheadSafeAngles(bot.method_36454(), fdx, facePos.field_1351 - pos.field_1351, fdz)[0];
            bot.method_36456(BotMath.smoothYawToward(bot.method_36454(), fy, MAX_TURN_PER_TICK));
        }
        // The body yaw is set to the freshly turned yaw before projecting.
        bot.method_5636(bot.method_36454());

        double tdx = steerPt.field_1352 - pos.field_1352, tdz = steerPt.field_1350 - pos.field_1350;
        double tl = Math.sqrt(tdx * tdx + tdz * tdz);
        if (tl < 0.05) { BotCommands.stopMoving(server, botName); return; }
        tdx /= tl; tdz /= tl;
        // project the target onto the body's forward (fwd) and right axes
        double yr = Math.toRadians(bot.method_36454());
        // The forward axis is (-sin, cos) of the yaw. At yaw 0 it is (0,1), and a target along +x
        // gives forward 0 and strafe 1.
        double sfx = -Math.sin(yr), sfz = Math.cos(yr);
        float forward = (float) (tdx * sfx + tdz * sfz);
        float strafe = (float) (tdx * sfz - tdz * sfx);
        BotCommands.setMovement(server, botName, forward, strafe);
    }

    /** Water within ~2 blocks toward the goal, at foot level or up to 3 below; a dry wall or lava first means no. */
    private static boolean isWaterAhead(NearbyBlocks livePath, class_243 pos, class_243 goal, double minDist) {
        double dx = goal.field_1352 - pos.field_1352, dz = goal.field_1350 - pos.field_1350;
        double d = Math.sqrt(dx * dx + dz * dz);
        if (d < minDist) return false;
        dx /= d; dz /= d;

        int fy = class_3532.method_15357(pos.field_1351);
        for (double s = 0.8; s <= 2.0; s += 0.6) {
            int bx = class_3532.method_15357(pos.field_1352 + dx * s);
            int bz = class_3532.method_15357(pos.field_1350 + dz * s);
            class_2338 head = new class_2338(bx, fy, bz);
            if (livePath.solid(head)) return false; // dry wall → walk, not swim
            for (int y = fy; y >= fy - 3; y--) {
                class_2338 p = new class_2338(bx, y, bz);
                if (livePath.fluid(p).method_15767(class_3486.field_15518)) return false; // lava is not water
                if (MovementHelper.isWater(livePath.level(), bx, y, bz)) return true;
                if (y < fy && livePath.solid(p)) break;
            }
        }
        return false;
    }

    /** Water nav: swim toward the goal or a shore exit, surface to breathe, keep facing the target in combat. */
    private void swimChase(class_243 goal, class_243 facePos) {
        class_1937 level = bot.method_51469();
        class_243 pos = bot.method_73189();
        boolean combat = facePos != null;
        boolean submerged = bot.method_5799() && (!bot.method_24828() || bot.method_5869());
        boolean lowAir = bot.method_5869() && bot.method_5669() < SWIM_LOW_AIR; // must breathe now
        boolean inWater = submerged || (!bot.method_5799() && !bot.method_24828() && waterExit.active());

        double surfaceY = waterSurfaceY(level, pos);
        // The goal counts as on land when it sits no lower than 0.6 below the surface; NaN means
        // no water column was found.
        boolean goalOnLand = !Double.isNaN(surfaceY) && goal.field_1351 >= surfaceY - 0.6;
        class_243 swimWp = null;
        if (inWater && goalOnLand) {
            waterExit.tick(level, pos, goal, surfaceY);
            // While busy, WaterExit controls the inputs for this call.
            if (waterExit.busy()) return;
            swimWp = waterExit.steerTo();
        }

        // Yaw toward the exit point, the combat target or the goal.
        class_243 aim = (swimWp != null) ? swimWp : (combat ? facePos : goal);
        double dx = aim.field_1352 - pos.field_1352, dz = aim.field_1350 - pos.field_1350;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len > 1e-4) {
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            // Yaw is set on the entity and also passed to method_5636 and method_5847, so all
            // three turn together.
            float faceYaw = BotMath.smoothYawToward(bot.method_36454(), yaw, MAX_TURN_PER_TICK);
            bot.method_36456(faceYaw);
            bot.method_5636(faceYaw);
            bot.method_5847(faceYaw);
        }

        // The bank check uses the updated yaw, so it looks where the bot now faces.
        if (inWater && goalOnLand && bankAhead(level, pos, bot.method_36454(), surfaceY)) {
            bot.method_5728(false);
            BotCommands.setMovement(server, botName, 1.0f, 0); // no sprint while climbing out onto the bank
            bot.method_6100(true);
            return;
        }

        bot.method_5728(true);
        BotCommands.setMovement(server, botName, 1.0f, 0);
        // Not submerged: forward input only, with jump released.
        if (!submerged) { bot.method_6100(false); return; }
        if (lowAir) {
            // pitch up and swim for the surface
            bot.method_36457(-70f);
            bot.method_6100(!bot.method_5681());
            return;
        }
        bot.method_6100(false);
        // Neither swimming nor submerged: sink gently so the bot stays in the water.
        if (!bot.method_5681() && !bot.method_5869()) {
            class_243 holdVel = bot.method_18798();
            // Adds -0.04 to vertical speed per call until it reaches -0.12: from 0 it goes -0.04,
            // -0.08, -0.12, then stops adding.
            if (holdVel.field_1351 > -0.12) bot.method_18800(holdVel.field_1352, holdVel.field_1351 - 0.04, holdVel.field_1350);
        }
        // Pitch toward just below the surface when the goal is on land, else toward the goal's height.
        if (!combat) {
            double aimY = goalOnLand ? surfaceY - 0.5 : goal.field_1351;
            double dyEye = aimY - bot.method_23320();
            // The horizontal distance is floored at 1 to keep pitch moderate near the aim point.
            // An aim 1 below the eye at distance 1 gives +45, facing down. A collision forces -45,
            // and the result is clamped to ±85.
            float pitch = (float) -Math.toDegrees(Math.atan2(dyEye, Math.max(len, 1.0)));
            if (bot.field_5976) pitch = -45f;
            bot.method_36457(Math.max(-85f, Math.min(85f, pitch)));
        }
    }

    /** Surface level of the water column at `pos`; NaN when not in water. */
    private static double waterSurfaceY(class_1937 level, class_243 pos) {
        int bx = class_3532.method_15357(pos.field_1352);
        int bz = class_3532.method_15357(pos.field_1350);
        int fy = class_3532.method_15357(pos.field_1351);
        class_2338.class_2339 p = new class_2338.class_2339(bx, fy - 1, bz);
        int cur = Integer.MIN_VALUE;
        for (int y = fy - 1; y <= fy + 2; y++) { p.method_33098(y); if (level.method_8316(p).method_15767(class_3486.field_15517)) { cur = y; break; } }
        if (cur == Integer.MIN_VALUE) return Double.NaN; // not in water
        for (int i = 0; i < 24; i++) { p.method_33098(cur + 1); if (level.method_8316(p).method_15767(class_3486.field_15517)) cur++; else break; }
        p.method_33098(cur);
        return cur + level.method_8316(p).method_15763(level, p);
    }

    /** True when a bank no more than 0.6 above `surfaceY` stands just ahead. */
    private static boolean bankAhead(class_1937 level, class_243 pos, float yawDeg, double surfaceY) {
        double yr = Math.toRadians(yawDeg);
        double sfx = -Math.sin(yr), sfz = Math.cos(yr);
        int sfy = class_3532.method_15357(surfaceY - 0.01);
        for (double s = 0.7; s <= 1.31; s += 0.6) {
            int bx = class_3532.method_15357(pos.field_1352 + sfx * s);
            int bz = class_3532.method_15357(pos.field_1350 + sfz * s);
            double top = WaterExit.landTop(level, new class_2338(bx, sfy, bz), surfaceY);
            if (!Double.isNaN(top)) return top - surfaceY <= 0.6;
        }
        return false;
    }

    /**
     * The head yaw follows only when there is no facing point; in every case, the body takes the
     * head yaw.
     */
    private void faceMovement(double dx, double dz, class_243 facePos) {
        if (dx * dx + dz * dz > 1e-6) {
            float targetYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float yaw = BotMath.smoothYawToward(bot.method_36454(), targetYaw, MAX_TURN_PER_TICK);
            bot.method_36456(yaw);
            if (facePos == null) bot.method_5847(yaw);
        }
        // Body follows the head yaw.
        bot.method_5636(bot.method_5791());
    }

    /** How many open, supported steps the diagonal toward side `dir` offers (capped at SIDE_PROBE_LEN). */
    private int sideOpenness(NearbyBlocks livePath, class_243 pos, double gdx, double gdz, int dir) {
        double px = (dir > 0) ? -gdz : gdz, pz = (dir > 0) ? gdx : -gdx;
        double ox = gdx * 0.5 + px, oz = gdz * 0.5 + pz;
        double ol = Math.sqrt(ox * ox + oz * oz);
        if (ol > 1e-6) { ox /= ol; oz /= ol; }
        int n = 0;
        for (int d = 1; d <= SIDE_PROBE_LEN; d++) {
            class_2338 f = class_2338.method_49637(pos.field_1352 + ox * d, pos.field_1351, pos.field_1350 + oz * d);
            if (isSolidAt(livePath, f) || isSolidAt(livePath, f.method_10084())) break;
            if (isWebAt(livePath, f) || isWebAt(livePath, f.method_10084())) break;
            if (isLavaAt(livePath, f) || isLavaAt(livePath, f.method_10074())) break;
            boolean support = isSolidAt(livePath, f.method_10074()) || isSolidAt(livePath, f.method_10074().method_10074());
            if (!support) break; // drop → end of the open run
            n++;
        }
        return n;
    }

    /** True when any cell along (pos→dx,dz) up to `reach`, at feet or head height, matches `test`. */
    private static boolean scanAhead(NearbyBlocks livePath, class_243 pos, double dx, double dz, double reach,
                                     BiPredicate<NearbyBlocks, class_2338> test) {
        // The 1e-9 tolerance keeps the final sample at exactly the reach, e.g. 3.5 for webs.
        for (double d = 0.5; d <= reach + 1e-9; d += 1.0) {
            class_2338 f = class_2338.method_49637(pos.field_1352 + dx * d, pos.field_1351, pos.field_1350 + dz * d);
            if (test.test(livePath, f) || test.test(livePath, f.method_10084())) return true;
        }
        return false;
    }

    private static boolean isWebAt(NearbyBlocks livePath, class_2338 p) {
        return livePath.state(p).method_27852(class_2246.field_10343);
    }

    private static boolean isLavaAt(NearbyBlocks livePath, class_2338 p) {
        return livePath.fluid(p).method_15767(class_3486.field_15518);
    }

    private static boolean isSolidAt(NearbyBlocks livePath, class_2338 p) {
        return livePath.solid(p);
    }

    /** Try to launch onto/past a wall with a wind charge when the goal is at least 2 blocks up. Returns true if fired. */
    private boolean tryWindChargeOverWall(class_2338 wallFeet, double goalDy) {
        if (jump.windCooldown > 0) return false;
        if (goalDy < 2.0) return false;
        if (!bot.method_24828()) return false;
        int hotbar = findWindChargeHotbarSlot();
        if (hotbar < 0) return false;
        int prev = bot.method_31548().method_67532();
        InventoryUtils.select(bot.method_31548(), hotbar);
        bot.method_36457(80f);
        BotCommands.jumpOnce(server, botName);
        class_1799 stack = bot.method_6047();
        if (stack.method_31574(class_1802.field_49098)
                && bot.method_51469() instanceof class_3218 sl) {
            stack.method_7913(sl, bot, class_1268.field_5808);
        }
        InventoryUtils.select(bot.method_31548(), prev);
        jump.windCooldown = 40;
        return true;
    }

    private int findWindChargeHotbarSlot() {
        class_1661 inv = bot.method_31548();
        // Returns the first matching hotbar slot, 0 to 8, or -1.
        for (int i = 0; i < 9; i++) if (inv.method_5438(i).method_31574(class_1802.field_49098)) return i;
        return -1;
    }

    private static boolean isClimbableAt(NearbyBlocks livePath, class_2338 p) {
        return livePath.state(p).method_26164(class_3481.field_22414);
    }

    /** True when the bot is heading somewhere (a path or a direct walk). */
    public boolean hasPath() { return chasing; }

    /** True while committed to swim nav (submerged or leaping to exit water). */
    public boolean isSwimNav() { return swim.active; }

    /** Stop following. */
    public void reset() {
        chasing = false;
        runUp = false;
        stuck.lastPos = null; stuck.stuckTicks = 0; stuck.escapeTicks = 0; stuck.escapeDir = 0;
        stuck.commitGoalDist = Double.MAX_VALUE; stuck.commitTicks = 0; stuck.commitWall = false;
        stuck.bestGoalDist = Double.MAX_VALUE; stuck.bestGoalRef = null;
        jump.cooldown = 0; jump.windCooldown = 0;
        knock.ticks = 0;
        if (swim.active) bot.method_6100(false);
        swim.active = false;
        waterExit.pause(); // pause rather than wipe the water exit
        planner.reset();
        if (builder != null) builder.reset();
        noRouteTicks = 0;
        BotCommands.stopMoving(bot);
    }

    /** Cooldown between button presses (ticks). */
    private int buttonCd = 0;

    /** Open a closed door on the path, at the bot's cell and one probe step ahead. */
    private void maybeOpenDoorAhead(class_243 pos, class_243 goal) {
        if (!BotSettings.openDoors) return;
        if (buttonCd > 0) buttonCd--;
        class_1937 level = bot.method_51469();

        int py = (int) Math.floor(pos.field_1351 + 0.1);
        class_2338 here = class_2338.method_49637(pos.field_1352, py, pos.field_1350);
        openDoorAt(level, here);
        double dx = goal.field_1352 - pos.field_1352, dz = goal.field_1350 - pos.field_1350;
        double d = Math.sqrt(dx * dx + dz * dz);
        if (d > 0.01) {
            double ax = pos.field_1352 + dx / d * DOOR_PROBE;
            double az = pos.field_1350 + dz / d * DOOR_PROBE;
            openDoorAt(level, class_2338.method_49637(ax, py, az));
        }
    }

    /** If `raw` is part of a closed door, open both halves; doors that can't be opened by hand get a nearby button pressed instead. */
    private void openDoorAt(class_1937 level, class_2338 raw) {
        class_2680 st = level.method_8320(raw);
        if (!(st.method_26204() instanceof class_2323 door)) return;
        if (!st.method_28498(class_2323.field_10945)) return;
        if (st.method_11654(class_2323.field_10945)) return;
        // An upper-half door block is resolved to the half below, so both halves are handled from
        // the lower one.
        class_2338 lower = (st.method_11654(class_2323.field_10946) == class_2756.field_12609) ? raw.method_10074() : raw;
        class_2680 lowerSt = level.method_8320(lower);
        if (!(lowerSt.method_26204() instanceof class_2323) || !lowerSt.method_28498(class_2323.field_10945)) return;
        if (lowerSt.method_11654(class_2323.field_10945)) return;

        // Doors whose type rejects hand opening go to pressButtonNear instead.
        if (!door.method_51169().comp_1471()) { pressButtonNear(level, lower); return; }

        // Sets the open flag on the lower and then the upper half with flag 10, then plays the
        // sound and emits a game event at the lower half.
        level.method_8652(lower, lowerSt.method_11657(class_2323.field_10945, true), 10);
        class_2680 upperSt = level.method_8320(lower.method_10084());
        if (upperSt.method_26204() instanceof class_2323 && upperSt.method_28498(class_2323.field_10945)) {
            level.method_8652(lower.method_10084(), upperSt.method_11657(class_2323.field_10945, true), 10);
        }
        level.method_8396(null, lower, class_3417.field_14664, class_3419.field_15245, 1.0f, 1.0f);
        level.method_33596(bot, class_5712.field_28168, lower);
    }

    /** Doors that can't be opened by hand: press the nearest button within reach instead (nothing if one is already powered). */
    private void pressButtonNear(class_1937 level, class_2338 door) {
        if (buttonCd > 0) return;
        class_2338 best = null; double bestSq = 25.0;
        class_243 eye = bot.method_33571();
        for (int dx = -2; dx <= 2; dx++) for (int dy = -1; dy <= 2; dy++) for (int dz = -2; dz <= 2; dz++) {
            class_2338 q = door.method_10069(dx, dy, dz);
            class_2680 qs = level.method_8320(q);
            if (!qs.method_26164(class_3481.field_15493)) continue; // buttons only
            if (qs.method_28498(class_2741.field_12484) && qs.method_11654(class_2741.field_12484)) return;
            double sq = eye.method_1025(class_243.method_24953(q));
            if (sq < bestSq) { bestSq = sq; best = q; }
        }
        if (best == null) return;
        class_2680 btn = level.method_8320(best);

        // Uses the button with a hit on its top face, swings the main hand, and starts a 20-call
        // cooldown.
        btn.method_55781(level, bot, new class_3965(
            class_243.method_24953(best), class_2350.field_11036, best, false));
        McCompat.swing(bot, class_1268.field_5808);
        buttonCd = 20;
    }
}
