package tellarix.nullsys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1541;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.bot.BotManager;
import tellarix.march.TeamMine;
import tellarix.nick.NickManager;
import tellarix.team.TeamManager;
import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;

/**
 * Order a whole team to grief: each bot lays lines of TNT, lights them and
 * retreats until its TNT runs out, and may light a handful of fires first.
 * Team bots that come online are picked up as the job runs, until the
 * duration runs out.
 */
public final class NullGrief {

    // -------- Tuning --------
    /** How close the eyes must be to a spot before placing or lighting. */
    private static final double PLACE_REACH = 4.2;
    /** Horizontal search radius for fire spots. */
    private static final int FIRE_SEARCH = 12;
    /**
     * Each fire-setting griefer picks its fire count uniformly from MIN_FIRES to MAX_FIRES
     * inclusive.
     */
    private static final int MIN_FIRES = 5, MAX_FIRES = 10;
    /** Lay at most this many in one line, then light it and retreat. */
    private static final int LINE_MAX = 16, LINE_MIN = 4;
    /** Primed TNT this close forces a braced retreat. */
    private static final int SHIELD_RANGE = 10;
    /** With this many fuse ticks or fewer left, stand and brace instead of running. */
    private static final int BRACE_FUSE = 25;
    /** Walk at least this far from the lit line before laying again. */
    private static final int RETREAT_MIN = 8;
    /** Replan the line when a placement has not landed after this many ticks. */
    private static final int LAY_STALL_TICKS = 40;
    /** Give up lighting after this many flint-and-steel hits. */
    private static final int MAX_LIGHT_TRIES = 5;
    /** Chase a fire spot for at most this many ticks before taking another. */
    private static final int FIRE_STALL_TICKS = 60;
    /** Abandon the fire phase after this many abandoned fire spots. */
    private static final int MAX_FIRE_GIVEUPS = 6;
    /**
     * Order matters: the first face with air beside it wins, so the top face is tried before the
     * sides.
     */
    private static final class_2350[] FIRE_FACES = {
        class_2350.field_11036, class_2350.field_11043,
        class_2350.field_11034, class_2350.field_11035,
        class_2350.field_11039,   // top, then sides
    };

    // -------- Job (one team) --------
    private static final class Job {
        final String team;          // canonical
        final long endTick;
        final int tnt;              // per-griefer budget
        final boolean setFire;
        /** Live griefers, keyed lower-case. */
        final Map<String, Griefer> griefers = new LinkedHashMap<>();
        /** Keys that have finished — don't re-arm this round. */
        final Set<String> finished = new HashSet<>();
        /** key -> tick they stood down to fight; re-arm a while after the fight. */
        final Map<String, Long> released = new HashMap<>();
        /** key -> the TNT they still had; the budget after a fight. */
        final Map<String, Integer> leftover = new HashMap<>();

        Job(String team, long endTick, int tnt, boolean setFire) {
            this.team = team; this.endTick = endTick; this.tnt = tnt; this.setFire = setFire;
        }
    }

    // -------- Per-griefer --------
    private static final class Griefer {
        final String name;
        final int previousSlot;
        Phase phase;
        int reserve;                 // TNT not yet moved into a hotbar slot
        final int firesWanted;
        int firesLit;
        int tntSlot = -1, fireSlot = -1;
        /**
         * Keyed by hotbar slot; only the TNT and flint slots are ever stashed, and release
         * restores every entry, from earlier TNT and flint slots too.
         */
        final Map<Integer, class_1799> stash = new HashMap<>();   // originals we bumped out
        class_1799 offhandBefore;                 // their offhand, put back
        /**
         * Stays -1 when the shield was created fresh; release then discards that shield instead of
         * putting it in a slot.
         */
        int shieldFrom = -1;                                 // slot the shield came out of
        // line state
        List<class_2338> line;
        int next, lightTries, layTicks;
        // fire state
        class_2338 fireTarget;
        class_2350 fireFace;
        int fireTicks, fireGiveUps;

        /**
         * The selected slot is captured here so release can select it again after the bot has
         * switched to TNT or flint.
         */
        Griefer(String name, class_3222 bot, int tnt, boolean setFire) {
            this.name = name;
            this.previousSlot = InventoryUtils.selected(bot.method_31548());
            this.reserve = tnt;
            // With 5 and 10 the bound is 6, giving 5 + (0..5) = 5..10 fires.
            this.firesWanted = setFire ? MIN_FIRES + bot.method_59922().method_43048(MAX_FIRES - MIN_FIRES + 1) : 0;
            this.phase = setFire ? Phase.FIRE : Phase.PLACE;
        }

        /** TNT still this griefer's, in reserve or in its TNT slot. */
        int tntLeft(class_3222 bot) {
            // The TNT slot counts only while it still holds TNT; once the slot holds something
            // else, only the reserve is left.
            int inHand = tntSlot < 0 ? 0 : bot.method_31548().method_5438(tntSlot).method_31574(class_1802.field_8626)
                ? bot.method_31548().method_5438(tntSlot).method_7947() : 0;
            return reserve + inHand;
        }
    }

    private enum Phase { FIRE, PLACE, LIGHT, RETREAT, DONE }

    /**
     * One job per team, keyed by the lower-case team name; start replaces any existing job for
     * that team.
     */
    private static final Map<String, Job> JOBS = new LinkedHashMap<>();
    /** Verbose logging, enabled with -Dtellarix.nulldebug=true. */
    static final boolean DEBUG = Boolean.getBoolean("tellarix.nulldebug");
    /**
     * Advanced only by serverTick; job end ticks and fight cooldowns are measured against it.
     */
    private static long tick;

    private static String key(String s) {
        // Null names all map to the empty key.
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    // -------- Public API --------

    /** No such team. */
    public static final int NO_SUCH_TEAM = -1;

    public static int start(MinecraftServer server, String teamName, int seconds, int tnt, boolean setFire) {
        String team = TeamManager.canonicalName(teamName);
        if (team == null || !TeamManager.exists(team)) return NO_SUCH_TEAM;
        // Any mining job and any earlier grief job for the team are stopped first, so a bot is
        // never driven by both.
        TeamMine.stop(team);
        stop(server, team);
        // Seconds become ticks at 20 per second, widened to long before multiplying: 60 s gives
        // tick + 1200.
        Job job = new Job(team, tick + seconds * 20L, tnt, setFire);
        JOBS.put(key(team), job);
        refreshRoster(server, job);
        int roster = job.griefers.size();
        // A job with nobody online is dropped at once rather than left to wait for bots.
        if (roster == 0) {
            JOBS.remove(key(team));
            TellaRix.LOGGER.info("[TellaRix] [Grief] team '{}' has no bot online to grief with.", team);
            return 0;
        }
        TellaRix.LOGGER.info("[TellaRix] [Grief] team '{}' griefing for {}s with {} TNT each (fires: {}), roster {}.",
            team, seconds, tnt, setFire, roster);
        return roster;
    }

    /** Stop the griefing and give every griefer its inventory back; returns how many were griefing. */
    public static int stop(MinecraftServer server, String teamName) {
        // Falls back to the raw name when it has no canonical form, so a job can still be stopped
        // after its team is gone.
        Job job = JOBS.remove(key(TeamManager.canonicalName(teamName) == null ? teamName
            : TeamManager.canonicalName(teamName)));
        if (job == null) return 0;
        int n = job.griefers.size();
        // Iterate over a copy because release removes each griefer from this map.
        for (Griefer g : new ArrayList<>(job.griefers.values())) release(server, job, g);
        return n;
    }

    /** True while this bot is mid-grief — {@code tick} owns its movement. */
    public static boolean isGriefing(class_3222 bot) {
        if (bot == null || JOBS.isEmpty()) return false;
        String k = key(NickManager.realName(bot));
        for (Job job : JOBS.values()) if (job.griefers.containsKey(k)) return true;
        return false;
    }

    // -------- Engine --------

    public static void serverTick(MinecraftServer server) {
        tick++;
        if (JOBS.isEmpty()) return;
        // Iterate over a copy because stop removes the job from JOBS.
        for (Job job : new ArrayList<>(JOBS.values())) {
            if (tick >= job.endTick) {
                stop(server, job.team);
                continue;
            }
            standDownFighters(server, job);
            // New or returning bots are picked up once a second, every 20 ticks.
            if (tick % 20L == 0L) refreshRoster(server, job);
        }
    }

    /** Pick up team bots that have come online since the last look. */
    private static void refreshRoster(MinecraftServer server, Job job) {
        TeamManager.BotTeam team = TeamManager.get(job.team);
        if (team == null) return;
        for (String name : team.getBotNames()) {
            String k = key(name);
            // Finished bots are never re-armed while this job lasts, even if they come back
            // online.
            if (job.griefers.containsKey(k) || job.finished.contains(k)) continue;
            Long when = job.released.get(k);
            // Returning fighters wait 200 ticks, about 10 seconds, before the job takes them back.
            if (when != null && tick - when < REJOIN_TICKS) continue; // still cooling down after a fight
            class_3222 bot = BotManager.resolveTrackedBotPlayer(server, name);
            if (bot == null) continue;
            // The leftover is removed, so it is applied only once; a bot back from a fight gets
            // its old budget and skips the fire phase.
            Integer left = job.leftover.remove(k);
            Griefer g = new Griefer(name, bot, left != null ? left : job.tnt,
                left == null && job.setFire);
            job.released.remove(k);
            job.griefers.put(k, g);
            // The job takes the bot's movement from here until release.
            BotCommands.stopMoving(server, name);   // stop its march and take the wheel
        }
    }

    /** Ticks a bot that stood down to fight waits before it is re-armed. */
    private static final int REJOIN_TICKS = 200;

    private static void release(MinecraftServer server, Job job, Griefer g) {
        // Removed first, so a bot that cannot be resolved still drops out of the job, along with
        // its stash and offhand record.
        job.griefers.remove(key(g.name));
        class_3222 bot = BotManager.resolveTrackedBotPlayer(server, g.name);
        if (bot == null) return;   // the state dies with them
        BotCommands.stopMoving(server, g.name);
        // Ends any item use in progress, such as a raised shield, before the inventory is changed.
        if (bot.method_6115()) bot.method_6021();
        var inv = bot.method_31548();
        // Take back the TNT and flint we handed out.
        for (int slot : new int[]{g.tntSlot, g.fireSlot}) {
            if (slot >= 0) {
                class_1799 in = inv.method_5438(slot);
                // The slot is cleared only while it still holds TNT or flint, so an item the bot
                // picked up there is not deleted.
                if (in.method_31574(class_1802.field_8626) || in.method_31574(class_1802.field_8884))
                    inv.method_5447(slot, class_1799.field_8037);
            }
        }
        // Give back whatever we bumped, from earlier TNT and flint slots too.
        for (Map.Entry<Integer, class_1799> e : g.stash.entrySet()) {
            if (e.getValue().method_7960()) continue;
            if (inv.method_5438(e.getKey()).method_7960()) inv.method_5447(e.getKey(), e.getValue());
            else inv.method_7398(e.getValue());   // its slot has filled up since: anywhere it fits
        }
        // their offhand back as it was
        if (g.offhandBefore != null) {
            class_1799 held = bot.method_6079();
            // The pre-grief offhand goes back first; if the held item is a shield taken from the
            // inventory, it returns to its slot.
            bot.method_6122(class_1268.field_5810, g.offhandBefore);
            g.offhandBefore = null;
            if (held.method_31574(class_1802.field_8255) && g.shieldFrom >= 0)
                inv.method_5447(g.shieldFrom, held);
            g.shieldFrom = -1;
        }
        // The slot is reselected only for a living bot.
        if (bot.method_5805()) InventoryUtils.select(inv, g.previousSlot);
    }

    private static void finish(MinecraftServer server, Job job, Griefer g) {
        // Marked finished before release so refreshRoster does not re-arm this bot.
        job.finished.add(key(g.name));
        release(server, job, g);
    }

    private static boolean fighting(class_3222 bot) {
        return BotManager.currentTargetName(NickManager.realName(bot)) != null;
    }

    // -------- Per-bot drive --------

    /**
     * Drive one griefer for a tick. Returns true when it owns this tick's
     * movement.
     */
    public static boolean tick(class_3222 bot, MinecraftServer server, Consumer<class_243> chase) {
        // Returning false leaves this tick's movement to the caller.
        if (JOBS.isEmpty() || bot == null) return false;
        String k = key(NickManager.realName(bot));
        Job job = null;
        Griefer g = null;
        for (Job j : JOBS.values()) {
            Griefer cand = j.griefers.get(k);
            if (cand != null) {
                job = j;
                g = cand;
                break;
            }
        }
        if (job == null) return false;
        if (DEBUG && tick % 10L == 0L) TellaRix.LOGGER.info(
            "[TellaRix] [GriefDBG] {} phase={} reserve={} primed={} off={}",
            bot.method_7334().name(), g.phase, g.reserve,
            nearestPrimed(bot) == null ? "-" : String.valueOf((int) nearestPrimed(bot).method_5739(bot)),
            bot.method_6079().method_7960() ? "-" : bot.method_6079().method_7909());
        // DONE is handled before the level check so the bot is released even without a server
        // level.
        if (g.phase == Phase.DONE) {
            finish(server, job, g);
            return false;
        }
        class_3218 level = bot.method_51469() instanceof class_3218 sl ? sl : null;
        if (level == null) return false;

        // Danger overrides everything: brace-and-retreat outranks laying.
        class_1541 live = nearestPrimed(bot);
        // A primed TNT within SHIELD_RANGE preempts every phase, including this bot's own lit
        // line.
        if (live != null && live.method_5739(bot) <= SHIELD_RANGE) {
            brace(server, bot, g, live, chase);
            return true;
        }
        // Stop blocking with the offhand once the threat is gone.
        if (bot.method_6115() && bot.method_6058() == class_1268.field_5810) bot.method_6021();

        return switch (g.phase) {
            case FIRE -> doFire(server, level, bot, g, chase);
            case PLACE -> doPlace(server, level, bot, job, g, chase);
            case LIGHT -> doLight(server, level, bot, g, chase);
            case RETREAT -> doRetreat(server, bot, g, chase);
            case DONE -> {
                finish(server, job, g);
                yield false;
            }
        };
    }

    // ---- Fires ----

    private static boolean doFire(MinecraftServer server, class_3218 level, class_3222 bot,
                                  Griefer g, Consumer<class_243> chase) {
        if (g.firesLit >= g.firesWanted) {
            g.phase = Phase.PLACE;
            return true;
        }
        if (g.fireTarget == null && !pickFireTarget(level, bot, g)) {
            g.phase = Phase.PLACE;   // nothing left to burn nearby
            return true;
        }
        // The block centre is pushed half a block toward the chosen face, so the aim sits on that
        // face's surface.
        class_243 aim = class_243.method_24953(g.fireTarget).method_43206(g.fireFace, 0.5);
        if (bot.method_33571().method_1022(aim) > PLACE_REACH) {
            // Chase the spot, but never forever: an unreachable spot
            // must not freeze the whole mission.
            if (++g.fireTicks > FIRE_STALL_TICKS) {
                g.fireTarget = null;
                g.fireTicks = 0;
                // After six abandoned spots the bot stops setting fires and starts laying TNT.
                if (++g.fireGiveUps >= MAX_FIRE_GIVEUPS) g.phase = Phase.PLACE;
                return true;
            }
            chase.accept(aim);
            return true;
        }
        g.fireTicks = 0;
        // With no free or stashable hotbar slot for flint, the bot skips the remaining fires.
        if (!holdFlint(bot, g)) {
            g.phase = Phase.PLACE;
            return true;
        }
        BotCommands.stopMoving(server, g.name);
        lookAt(bot, aim);
        class_3965 hit = new class_3965(aim, g.fireFace, g.fireTarget, false);
        bot.field_13974.method_14262(bot, level, bot.method_6047(), class_1268.field_5808, hit);
        // Each use counts as one fire, whether or not a flame appeared.
        g.firesLit++;
        g.fireTarget = null;
        return true;
    }

    /** A random block up to FIRE_SEARCH away horizontally with an air face. */
    private static boolean pickFireTarget(class_3218 level, class_3222 bot, Griefer g) {
        class_2338 at = bot.method_24515();
        // Up to 160 random samples within ±12 blocks horizontally and ±3 vertically; failing them
        // all ends the fire phase.
        for (int tries = 0; tries < 160; tries++) {
            class_2338 p = at.method_10069(bot.method_59922().method_43048(FIRE_SEARCH * 2 + 1) - FIRE_SEARCH,
                bot.method_59922().method_43048(7) - 3,
                bot.method_59922().method_43048(FIRE_SEARCH * 2 + 1) - FIRE_SEARCH);
            if (!level.method_8320(p).method_50011()) continue;
            for (class_2350 d : FIRE_FACES) {
                if (level.method_8320(p.method_10093(d)).method_26215()) {
                    g.fireTarget = p;
                    g.fireFace = d;
                    g.fireTicks = 0;
                    return true;
                }
            }
        }
        return false;
    }

    // ---- TNT line ----

    private static boolean doPlace(MinecraftServer server, class_3218 level, class_3222 bot,
                                   Job job, Griefer g, Consumer<class_243> chase) {
        if (g.tntLeft(bot) <= 0) {
            // The last TNT went into this line: light what was laid before finishing.
            if (g.line != null && g.next > 0) {
                g.phase = Phase.LIGHT;
                g.lightTries = 0;
            } else {
                g.phase = Phase.DONE;
            }
            return true;
        }
        if (g.line == null && !planLine(level, bot, g)) {
            // With no line of at least LINE_MIN spots, the bot moves and planning is retried next
            // tick.
            wander(server, bot, g, chase);   // no open ground right here — move on
            return true;
        }
        if (g.next >= g.line.size()) {
            g.phase = Phase.LIGHT;
            g.lightTries = 0;
            return true;
        }
        // Replan the line if a placement keeps failing.
        if (++g.layTicks > LAY_STALL_TICKS) {
            g.line = null;
            g.next = 0;
            g.layTicks = 0;
            return true;
        }
        class_2338 spot = g.line.get(g.next);
        // The aim is the top face of the block under the spot: its centre raised half a block.
        class_243 aim = class_243.method_24953(spot.method_10074()).method_1031(0, 0.5, 0);
        if (bot.method_33571().method_1022(aim) > PLACE_REACH) {
            chase.accept(aim);
            return true;
        }
        if (!holdTnt(bot, g)) {
            g.phase = Phase.DONE;   // no TNT left or no hotbar slot to hold it
            return true;
        }
        BotCommands.stopMoving(server, g.name);
        lookAt(bot, aim);
        // Click the block below, face up: places on the air block itself.
        class_3965 hit = new class_3965(aim, class_2350.field_11036, spot.method_10074(), false);
        bot.field_13974.method_14262(bot, level, bot.method_6047(), class_1268.field_5808, hit);
        // The line advances only when the spot is no longer air; otherwise the same spot is tried
        // next tick.
        if (!level.method_8320(spot).method_26215()) {
            g.next++;
            g.layTicks = 0;
        }
        return true;
    }

    /**
     * Lay a line into the open in front of the bot, snapping each spot to real
     * standing ground (looking a few blocks up and down).
     */
    private static boolean planLine(class_3218 level, class_3222 bot, Griefer g) {
        // Clamped to 4..16: 30 TNT plans 16 spots, 7 plans 7, and 2 still plans 4.
        int want = Math.min(LINE_MAX, Math.max(LINE_MIN, g.tntLeft(bot)));
        class_2350 dir = class_2350.method_10150(bot.method_36454());
        // The line starts two blocks ahead along the facing direction, so the bot does not lay it
        // under itself.
        class_2338 start = bot.method_24515().method_10079(dir, 2);
        List<class_2338> line = new ArrayList<>();
        for (int i = 0; i < want; i++) {
            class_2338 p = start.method_10079(dir, i);
            class_2338 ground = standOn(level, p);
            // The line ends at the first gap; fewer than LINE_MIN spots means no line at all.
            if (ground == null) break;   // cliff or wall: line ends here
            line.add(ground);
        }
        if (line.size() < LINE_MIN) return false;
        g.line = line;
        g.next = 0;
        g.layTicks = 0;
        return true;
    }

    private static class_2338 standOn(class_3218 level, class_2338 p) {
        // Scans from two above to three below, top first, so the highest air block over solid
        // ground wins.
        for (int dy = 2; dy >= -3; dy--) {
            class_2338 at = p.method_10069(0, dy, 0);
            if (level.method_8320(at).method_26215()
                && !level.method_8320(at.method_10074()).method_26220(level, at.method_10074()).method_1110()) {
                return at;   // an air block over solid ground
            }
        }
        return null;
    }

    // ---- Lighting ----

    private static boolean doLight(MinecraftServer server, class_3218 level, class_3222 bot,
                                   Griefer g, Consumer<class_243> chase) {
        if (g.line == null || g.line.isEmpty()) {
            g.phase = Phase.PLACE;
            return true;
        }
        class_2338 first = g.line.get(0);
        // Only the first block of the line is checked and lit; the rest of the line is not checked
        // here.
        if (!level.method_8320(first).method_27852(class_2246.field_10375)) {
            // The first TNT of the line is gone: lay a new line.
            g.line = null;
            g.next = 0;
            g.phase = Phase.PLACE;
            return true;
        }
        // Unlike laying, the aim here is the block's centre.
        class_243 aim = class_243.method_24953(first);
        if (bot.method_33571().method_1022(aim) > PLACE_REACH) {
            chase.accept(aim);
            return true;
        }
        if (!holdFlint(bot, g)) {
            g.phase = Phase.DONE;
            return true;
        }
        BotCommands.stopMoving(server, g.name);
        lookAt(bot, aim);
        class_3965 hit = new class_3965(aim, class_2350.field_11036, first, false);
        bot.field_13974.method_14262(bot, level, bot.method_6047(), class_1268.field_5808, hit);
        // Retreat once it is lit, or after too many tries.
        if (++g.lightTries >= MAX_LIGHT_TRIES || !level.method_8320(first).method_27852(class_2246.field_10375)) {
            g.phase = Phase.RETREAT;
        }
        return true;
    }

    // ---- Retreat ----

    private static boolean doRetreat(MinecraftServer server, class_3222 bot, Griefer g,
                                     Consumer<class_243> chase) {
        class_1541 live = nearestPrimed(bot);
        // The bot retreats from the start of the line, where lighting happened.
        class_2338 from = g.line != null && !g.line.isEmpty() ? g.line.get(0) : bot.method_24515();
        // Distance is horizontal only: the bot's own Y is used, so height differences do not
        // count.
        double away = Math.sqrt(bot.method_5649(from.method_10263() + 0.5, bot.method_23318(),
            from.method_10260() + 0.5));
        if (live == null && away >= RETREAT_MIN) {
            // Clear and far enough: back to laying.
            g.line = null;
            g.next = 0;
            g.lightTries = 0;
            // A griefer with TNT left lays another line; one with none finishes.
            g.phase = g.tntLeft(bot) > 0 ? Phase.PLACE : Phase.DONE;
            return true;
        }
        // Head straight away from the start of the line.
        class_243 here = bot.method_73189();
        class_243 dir = here.method_1020(class_243.method_24953(from)).method_1029();
        // Standing exactly on the spot gives a zero direction, so +X is used instead.
        if (dir.method_1027() < 1.0E-6) dir = new class_243(1, 0, 0);
        // The target is 12 blocks out (RETREAT_MIN × 1.5), well beyond the 8 needed to stop.
        chase.accept(here.method_1019(dir.method_1021(RETREAT_MIN * 1.5)));
        return true;
    }

    // ---- Brace ----

    private static void brace(MinecraftServer server, class_3222 bot, Griefer g,
                              class_1541 live, Consumer<class_243> chase) {
        holdShield(bot, g);
        // The shield is raised every tick while danger lasts; tick lowers it once no primed TNT is
        // in range.
        if (!bot.method_6115()) bot.method_6019(class_1268.field_5810);   // braced
        // At 25 fuse ticks or fewer the bot stands and braces, because running could leave it
        // unshielded when the blast hits.
        if (live.method_6969() <= BRACE_FUSE) {
            // Fuse is nearly burnt: stand still and face the blast behind the shield.
            BotCommands.stopMoving(server, g.name);
            lookAt(bot, live.method_73189());
            return;
        }
        class_243 here = bot.method_73189();
        class_243 dir = here.method_1020(live.method_73189()).method_1029();
        if (dir.method_1027() < 1.0E-6) dir = new class_243(1, 0, 0);
        // With more fuse left, the bot runs SHIELD_RANGE blocks directly away from the TNT while
        // still blocking.
        chase.accept(here.method_1019(dir.method_1021(SHIELD_RANGE)));
    }

    /** Release griefers that have a combat target, keeping their TNT budget for later. */
    private static void standDownFighters(MinecraftServer server, Job job) {
        // Iterate over a copy because release removes griefers from the map.
        for (Griefer g : new ArrayList<>(job.griefers.values())) {
            class_3222 bot = BotManager.resolveTrackedBotPlayer(server, g.name);
            if (bot == null || !fighting(bot)) continue;
            if (DEBUG) TellaRix.LOGGER.info("[TellaRix] [GriefDBG] {} stands down to fight {}",
                g.name, BotManager.currentTargetName(g.name));
            String k = key(g.name);
            // Recording the tick starts the REJOIN_TICKS cooldown that refreshRoster checks.
            job.released.put(k, tick);                      // re-arm after the fight settles
            // TNT left now, reserve plus slot, becomes this bot's budget when it is re-armed.
            job.leftover.put(k, g.tntLeft(bot));            // the budget carries over
            release(server, job, g);
        }
    }

    private static class_1541 nearestPrimed(class_3222 bot) {
        // Looks in the bot's box grown by SHIELD_RANGE and returns the nearest primed TNT, or null
        // when there is none.
        List<class_1541> near = bot.method_51469().method_18467(
            class_1541.class, bot.method_5829().method_1014(SHIELD_RANGE));
        class_1541 best = null;
        double bestD = Double.MAX_VALUE;
        for (class_1541 t : near) {
            double d = t.method_5858(bot);
            if (d < bestD) {
                bestD = d;
                best = t;
            }
        }
        return best;
    }

    // ---- Helpers ----

    /** Equip a stack of TNT, moving it out of the reserve when the slot is empty. */
    private static boolean holdTnt(class_3222 bot, Griefer g) {
        var inv = bot.method_31548();
        // An existing TNT slot is reused while it still holds TNT, so no new slot is claimed.
        if (g.tntSlot >= 0 && inv.method_5438(g.tntSlot).method_31574(class_1802.field_8626)) {
            InventoryUtils.select(inv, g.tntSlot);
            return true;
        }
        if (g.reserve <= 0) return false;
        int slot = claimSlot(bot, g);
        if (slot < 0) return false;
        // Only one stack is handed out at a time: a reserve of 100 with a stack size of 64 gives
        // 64 and leaves 36.
        int give = Math.min(g.reserve, class_1802.field_8626.method_7882());
        inv.method_5447(slot, new class_1799(class_1802.field_8626, give));
        g.reserve -= give;
        g.tntSlot = slot;
        InventoryUtils.select(inv, slot);
        return true;
    }

    private static boolean holdFlint(class_3222 bot, Griefer g) {
        var inv = bot.method_31548();
        if (g.fireSlot >= 0 && inv.method_5438(g.fireSlot).method_31574(class_1802.field_8884)) {
            InventoryUtils.select(inv, g.fireSlot);
            return true;
        }
        // Flint is not drawn from any budget; a new one is made whenever the old slot no longer
        // holds it.
        int slot = claimSlot(bot, g);
        if (slot < 0) return false;
        inv.method_5447(slot, new class_1799(class_1802.field_8884));
        g.fireSlot = slot;
        InventoryUtils.select(inv, slot);
        return true;
    }

    /**
     * Put a shield in the offhand, remembering what was there and which slot
     * the shield came from.
     */
    private static void holdShield(class_3222 bot, Griefer g) {
        // Already holding a shield: nothing is recorded, so the offhand record keeps its first
        // value.
        if (bot.method_6079().method_31574(class_1802.field_8255)) return;
        // Recorded only once per arming, so repeated braces do not overwrite the real original
        // with the shield.
        if (g.offhandBefore == null) g.offhandBefore = bot.method_6079().method_7972();
        var inv = bot.method_31548();
        // Searches all 36 main inventory slots; the shield is copied into the offhand before its
        // slot is emptied.
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8255)) {
                bot.method_6122(class_1268.field_5810, inv.method_5438(i).method_7972());
                inv.method_5447(i, class_1799.field_8037);
                g.shieldFrom = i;
                return;
            }
        }
        // No shield in the inventory: hand it a fresh one.
        bot.method_6122(class_1268.field_5810,
            new class_1799(class_1802.field_8255));
        g.shieldFrom = -1;
    }

    /**
     * A hotbar slot to put an item into, stashing an unprotected item when no
     * hotbar slot is empty.
     */
    private static int claimSlot(class_3222 bot, Griefer g) {
        var inv = bot.method_31548();
        for (int i = 0; i < 9; i++) {       // an empty slot costs nothing
            // The griefer's own slots are skipped even when empty, because their items may have
            // just run out.
            if (inv.method_5438(i).method_7960() && i != g.tntSlot && i != g.fireSlot) return i;
        }
        // Stashing starts at the rightmost hotbar slot, so the leftmost slots are the last to be
        // taken.
        for (int i = 8; i >= 0; i--) {      // otherwise stash an unprotected item
            if (i == g.tntSlot || i == g.fireSlot) continue;
            if (InventoryUtils.isProtected(inv.method_5438(i))) continue;
            g.stash.put(i, inv.method_5438(i).method_7972());
            inv.method_5447(i, class_1799.field_8037);
            return i;
        }
        return -1;
    }

    /** Nothing to lay next to here: drift somewhere new before trying again. */
    private static void wander(MinecraftServer server, class_3222 bot, Griefer g,
                               Consumer<class_243> chase) {
        // A random horizontal direction and a distance of 8 to 15 blocks.
        class_2350 d = class_2350.method_10139(bot.method_59922().method_43048(4));
        chase.accept(bot.method_73189().method_43206(d, 8 + bot.method_59922().method_43048(8)));
    }

    private static void lookAt(class_3222 bot, class_243 at) {
        class_243 eye = bot.method_33571();
        double dx = at.field_1352 - eye.field_1352, dy = at.field_1351 - eye.field_1351, dz = at.field_1350 - eye.field_1350;
        double flat = Math.sqrt(dx * dx + dz * dz);
        // Yaw comes from the flat direction to the target, and pitch from the rise over the flat
        // distance.
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, flat)));
        // The head is set to the same yaw as the body.
        bot.field_6241 = bot.method_36454();
    }

    private NullGrief() {}
}
