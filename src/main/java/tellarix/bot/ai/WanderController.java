package tellarix.bot.ai;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.compat.McCompat;
import tellarix.nav.WanderScan;
import tellarix.util.BotCommands;
import tellarix.util.BotMath;
import tellarix.util.DoorOpener;
import tellarix.util.VexLog;
import tellarix.wander.WanderAreas;

/**
 * TellaRix's idle life. Inside a configured wander area - or, when idle
 * wandering is enabled, around the spot where the bot settled - the bot
 * strolls between open spots, visits points of interest, goes indoors,
 * joins other wanderers in small groups and looks around while it walks
 * and while it stands.
 *
 * Destinations come from {@link WanderScan}; the walk itself is done by the
 * caller's mover passed into {@link #tick(Consumer)}.
 */
public final class WanderController {

    /** Radius of the area around the settled spot when no area is configured. */
    private static final int DEFAULT_RADIUS = 10;
    /** If a freshly picked point is farther than this, prefer a nearer point. */
    private static final double LEG_MAX = 32.0;
    /** Standing this close counts as arrived. */
    private static final double ARRIVE = 1.0;
    /** Ticks without real progress before giving up on a walk. */
    private static final int STALL_TICKS = 100;
    /** Only group up with another wanderer this close. */
    private static final double GROUP_RANGE = 24.0;

    /**
     * One generator is shared by every wanderer; all rolls, jitter and timers below draw from it.
     */
    private static final Random RNG = new Random();

    /** Live wanderer positions, keyed by bot name - the group-up radar. */
    private static final Map<String, class_243> WANDERERS = new ConcurrentHashMap<>();
    /** Two partners are stored as references to each other. */
    private static final Map<String, String> PARTNER = new ConcurrentHashMap<>();

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;
    /**
     * Lowercased so the shared maps match a bot however its name is cased.
     */
    private final String key;

    /** Where the bot wanders around when it has no configured area. */
    private class_243 spawnPos;
    private class_1937 spawnLevel;

    private enum State { PICK, GOING, CHILL }

    /** What the bot is doing - decides how it arrives and where it looks. */
    private enum Activity { STROLL, VISIT, INDOORS, GROUP, LOOK }

    private State state = State.PICK;
    private Activity activity;
    private class_243 dest;
    /** The object being visited, for the gaze; null otherwise. */
    private class_243 lookAt;
    private String kind;
    private boolean brisk;
    private int chillUntil;
    private int goingTicks;
    private int stallTicks;
    private double bestDist;

    /** Whether this tick made the bot walk. */
    private boolean walking;
    /** Head state for the smooth look-around. */
    private float lookYawTarget;
    private float lookPitchTarget;
    private float lookPitch;
    private int lookReroll;
    /** Ticks left on the current walking glance. */
    private int glanceTicks;
    /** Remaining ticks of shift-sneak during a group conversation. */
    private int sneakTicks;

    /** The name the head is currently glancing at while walking, if any. */
    private String glanceAt;
    /** What the head is currently resting on - a player name or "spot" - if any. */
    private String watch;
    /** Cached nearest player and when it was checked - don't scan every tick. */
    private String nearName;
    /**
     * Starts 100 ticks in the past, so the first nearestPerson() call scans instead of reading an
     * empty cache.
     */
    private int nearCheckTick = -100;
    /** True while this bot is registered as a wanderer. */
    private boolean active;

    public WanderController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5820();
        this.key = botName.toLowerCase(Locale.ROOT);
        this.spawnPos = bot.method_73189();
        this.spawnLevel = bot.method_51469();
    }

    /** True while this tick was spent walking. */
    public boolean isWalking() {
        return walking;
    }

    /** True when this bot is currently roaming (area set or idle wandering on). */
    public boolean isActive() {
        return active;
    }

    /**
     * Run one wander tick. Returns true when wandering owns the bot's movement
     * this tick - the caller then leaves navigation alone. {@code chase} is the
     * caller's mover toward a position.
     */
    public boolean tick(Consumer<class_243> chase) {
        walking = false;
        WanderAreas.Area area = area();
        if (area == null) {
            reset();
            return false;
        }
        // Outside a server level, state is kept and not reset; the bot just does nothing this
        // tick.
        if (!(bot.method_51469() instanceof class_3218 level)) {
            return false;
        }
        active = true;
        // Position is refreshed every tick so other bots' findPartner() sees where this bot is
        // now.
        WANDERERS.put(key, bot.method_73189());
        DoorOpener.closeBehind(bot);
        // Counts down a sneak started in arrive() and releases it on the tick the count reaches
        // zero.
        if (sneakTicks > 0 && --sneakTicks == 0) {
            bot.method_5660(false);
        }

        // A bot that strayed out of its area heads back inside before anything else.
        class_243 c = area.centre();
        double fromCentre = horiz(bot.method_73189(), c);
        // Up to 3 blocks of slack past the radius are allowed. The GOING check stops this from
        // restarting a walk already in progress. Because go() sets GOING, the redirect fires once,
        // not every tick.
        if (fromCentre > area.radius() + 3 && state != State.GOING) {
            // Aims at the point on the line from the centre toward the bot, at 60% of the radius
            // and at least 1 block out. With radius 10 that is 6 blocks from the centre, on the
            // bot's side. The Y comes from the centre.
            class_243 back = c.method_1019(bot.method_73189().method_1020(c).method_1029()
                    .method_1021(Math.max(1.0, area.radius() * 0.6)));
            // A group chill cut short by the redirect ends the partnership.
            if (state == State.CHILL && activity == Activity.GROUP) leavePartner();
            go(Activity.STROLL, new class_243(back.field_1352, c.field_1351, back.field_1350), null, null);
        }

        switch (state) {
            case PICK -> pick(level, area);
            case GOING -> tickGoing(chase);
            case CHILL -> tickChill();
        }
        return true;
    }

    /** Forget wander state and leave the wanderer radar. */
    public void reset() {
        active = false;
        state = State.PICK;
        lookAt = null;
        dest = null;
        walking = false;
        WANDERERS.remove(key);
        leavePartner();
        DoorOpener.forget(bot);
        if (sneakTicks > 0) {
            sneakTicks = 0;
            bot.method_5660(false);
        }
    }

    /** Ends this bot's partnership, on both sides. */
    private void leavePartner() {
        String p = PARTNER.remove(key);
        if (p != null) PARTNER.remove(p, key);
    }

    // ---- area resolution -------------------------------------------------

    /**
     * The roaming area in force: an explicit wander area wins (only in its own
     * dimension), then idle wandering around the settled spot, else null.
     */
    private WanderAreas.Area area() {
        WanderAreas.Area set = WanderAreas.get(botName);
        if (set != null) {
            // An explicit area in another dimension yields null. It does not fall back to idle
            // wandering.
            return set.dimension().equals(bot.method_51469().method_27983().method_29177().toString())
                    ? set : null;
        }
        if (!EffectiveSettings.of(botName).wanderWhenIdle()) {
            return null;
        }
        // Moving more than 36 blocks away, or to another dimension, settles
        // the bot around its new position.
        if (bot.method_51469() != spawnLevel || horiz(bot.method_73189(), spawnPos) > 36.0) {
            spawnPos = bot.method_73189();
            spawnLevel = bot.method_51469();
        }
        return new WanderAreas.Area(bot.method_51469().method_27983().method_29177().toString(),
                spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350, DEFAULT_RADIUS);
    }

    // ---- PICK: draw the next activity ------------------------------------

    private void pick(class_3218 level, WanderAreas.Area area) {
        WanderScan.Result scan = WanderScan.get(level, area.centreBlock(), area.radius());
        if (scan == null) {
            chill(Activity.LOOK, 20, null); // no scan available - try again in a second
            return;
        }
        String partner = findPartner();

        // Weighted activities; an activity without candidates gets no weight.
        int wStroll = scan.open.isEmpty() ? 0 : 30;
        int wVisit = scan.pois.isEmpty() ? 0 : 25;
        int wIndoor = scan.indoor.isEmpty() ? 0 : 15;
        int wGroup = partner == null ? 0 : 20;
        int wLook = 10;

        // Total weight is never below 10 because looking around always counts, so nextInt gets a
        // positive bound. An activity is only drawn when its list is non-empty, so the pickers
        // below never index an empty list.
        int roll = RNG.nextInt(wStroll + wVisit + wIndoor + wGroup + wLook);
        // Subtracting each weight in turn picks the bucket the roll lands in. With all weights
        // present (30,25,15,20,10), a roll of 40 gives 40-30=10, then 10-25=-15, so VISIT.
        if ((roll -= wStroll) < 0) {
            class_2338 p = choose(scan.open, area);
            if (p != null) {
                go(Activity.STROLL, spot(p), null, null);
                return;
            }
        } else if ((roll -= wVisit) < 0) {
            WanderScan.Poi poi = choosePoi(scan.pois, area);
            if (poi != null) {
                go(Activity.VISIT, spot(poi.stand()), class_243.method_24953(poi.look()), poi.kind());
                return;
            }
        } else if ((roll -= wIndoor) < 0) {
            class_2338 p = choose(scan.indoor, area);
            if (p != null) {
                go(Activity.INDOORS, spot(p), null, null);
                return;
            }
        } else if ((roll -= wGroup) < 0) {
            if (joinGroup(partner)) return;
        }
        // Also reached when a drawn activity finds no usable target.
        chill(Activity.LOOK, 50 + RNG.nextInt(80), null); // look around, then roll again
    }

    /** A walkable spot to aim for, or null when the area offers none. */
    private class_2338 choose(List<class_2338> spots, WanderAreas.Area area) {
        class_2338 far = null;
        // Up to 12 random draws. The first spot within LEG_MAX is returned at once. Otherwise the
        // first in-area spot that was too far is kept as a fallback.
        for (int i = 0; i < 12; i++) {
            class_2338 p = spots.get(RNG.nextInt(spots.size()));
            // Stay inside the area and skip spots right next to the current destination.
            if (horiz(class_243.method_24955(p), area.centre()) > area.radius()) continue;
            // Squared distance below 9 means within 3 blocks of the previous destination.
            if (dest != null && class_243.method_24955(p).method_1025(dest) < 9) continue;
            if (horiz(class_243.method_24955(p), bot.method_73189()) <= LEG_MAX) return p;
            if (far == null) far = p;
        }
        return far; // better somewhere far away than nowhere
    }

    /** A reachable point of interest, or null. */
    private WanderScan.Poi choosePoi(List<WanderScan.Poi> pois, WanderAreas.Area area) {
        for (int i = 0; i < 12; i++) {
            WanderScan.Poi p = pois.get(RNG.nextInt(pois.size()));
            class_243 at = class_243.method_24955(p.stand());
            if (horiz(at, area.centre()) > area.radius()) continue;
            if (horiz(at, bot.method_73189()) > LEG_MAX) continue;
            // Skips a point of interest whose look target is within 2 blocks (squared 4) of the
            // one just visited.
            if (lookAt != null && class_243.method_24953(p.look()).method_1025(lookAt) < 4) continue;
            return p;
        }
        return null;
    }

    /** The nearest fellow wanderer within range, by position. Null when alone. */
    private String findPartner() {
        String best = null;
        // Squared range, 24 * 24 = 576. Only bots closer than that are candidates.
        double bestD = GROUP_RANGE * GROUP_RANGE;
        for (Map.Entry<String, class_243> e : WANDERERS.entrySet()) {
            if (e.getKey().equals(key)) continue;
            class_3222 other = server.method_3760().method_14566(e.getKey());
            if (other == null) {
                // Removing during iteration is allowed on a ConcurrentHashMap.
                WANDERERS.remove(e.getKey()); // left the server without unregistering
                continue;
            }
            if (other.method_51469() != bot.method_51469()) continue; // another dimension
            double d = e.getValue().method_1025(bot.method_73189());
            // A squared distance above 4 excludes anyone within 2 blocks, so a bot already
            // standing beside this one is not chosen.
            if (d < bestD && d > 4.0) {
                bestD = d;
                best = e.getKey();
            }
        }
        return best;
    }

    /** Walk to a spot just off the partner's position. False when no safe spot is found. */
    private boolean joinGroup(String partner) {
        class_3222 other = server.method_3760().method_14566(partner);
        if (other == null || other.method_51469() != bot.method_51469()) return false;
        class_243 o = other.method_73189();
        // Try a few angles around the partner; take the first safely standable.
        for (int tries = 0; tries < 8; tries++) {
            // Starts from the direction pointing from the partner toward this bot, so it
            // approaches from its own side. The random spread widens each try: ±0.6 rad on the
            // first try, ±2.4 rad on the eighth.
            double a = Math.atan2(bot.method_23321() - o.field_1350, bot.method_23317() - o.field_1352)
                    + (RNG.nextDouble() - 0.5) * (1.2 + tries * 0.6);
            // Stands 1.8 to 2.7 blocks from the partner.
            double r = 1.8 + RNG.nextDouble() * 0.9;
            class_243 to = new class_243(o.field_1352 + Math.cos(a) * r, o.field_1351,
                    o.field_1350 + Math.sin(a) * r);
            if (safeToStand(class_2338.method_49638(to))) {
                // The partnership is recorded only once a spot is found. tickChill() ends it when
                // the group chill runs out.
                PARTNER.put(key, partner);
                PARTNER.put(partner, key);
                go(Activity.GROUP, to, null, null);
                return true;
            }
        }
        return false;
    }

    /** Solid floor, clear headroom and no hazards or fluids around the spot. */
    private boolean safeToStand(class_2338 feet) {
        class_3218 level = bot.method_51469();
        // An empty collision shape under the feet means there is nothing to stand on.
        if (level.method_8320(feet.method_10074()).method_26220(level, feet.method_10074()).method_1110()) {
            return false; // no floor
        }
        // Checks the 3x3 columns around the spot at feet and head height.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 0; dy <= 1; dy++) {
                    class_2338 p = feet.method_10069(dx, dy, dz);
                    class_2680 st = level.method_8320(p);
                    // The standing column itself must be free of collision.
                    if (dx == 0 && dz == 0 && !st.method_26220(level, p).method_1110()) return false;
                    // These include the two blocks inWebOrSnow() treats as cobweb and powder snow.
                    if (st.method_27852(class_2246.field_10343) || st.method_27852(class_2246.field_27879)
                            || st.method_27852(class_2246.field_10036) || st.method_27852(class_2246.field_16999)
                            || !st.method_26227().method_15769()) { // hazard blocks or any fluid
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Block top, jittered so several bots don't claim one exact point. */
    private static class_243 spot(class_2338 p) {
        // Offsets each horizontal coordinate by up to ±0.25 from the block centre.
        return new class_243(p.method_10263() + 0.5 + (RNG.nextDouble() - 0.5) * 0.5, p.method_10264(),
                p.method_10260() + 0.5 + (RNG.nextDouble() - 0.5) * 0.5);
    }

    // ---- GOING -----------------------------------------------------------

    private void go(Activity act, class_243 to, class_243 look, String kind) {
        activity = act;
        dest = to;
        lookAt = look;
        this.kind = kind;
        state = State.GOING;
        stallTicks = 0;
        goingTicks = 0;
        // Any first measured distance counts as progress, which starts the stall counter at zero.
        bestDist = Double.MAX_VALUE;
        // About one in five longer walks is done at a sprint.
        brisk = horiz(to, bot.method_73189()) > 14 && RNG.nextInt(5) == 0;
        VexLog.detail(TellaRix.LOGGER, "[Wander] {} -> {} {} ({} blocks{})", botName, act,
                class_2338.method_49638(to).method_23854(), Math.round(horiz(to, bot.method_73189())),
                kind == null ? "" : ", " + kind);
    }

    private void chill(Activity act, int ticks, class_243 look) {
        activity = act;
        state = State.CHILL;
        // An absolute server tick, compared against the current tick in tickChill().
        chillUntil = server.method_3780() + ticks;
        lookAt = look;
        // Zero makes the first chill tick choose a new gaze straight away.
        lookReroll = 0;
        BotCommands.stopMoving(server, botName);
        bot.method_5728(false);
    }

    private void tickGoing(Consumer<class_243> chase) {
        goingTicks++;
        double d = horiz(bot.method_73189(), dest);
        // Arrival needs both less than 1 block horizontally and less than 1.6 blocks vertically.
        if (d < ARRIVE && Math.abs(bot.method_23318() - dest.field_1351) < 1.6) {
            arrive();
            return;
        }
        // Progress must beat the best distance so far by 0.3 blocks. Jitter around the same spot
        // counts as a stall.
        if (d < bestDist - 0.3) {
            bestDist = d;
            stallTicks = 0;
        } else if (++stallTicks > STALL_TICKS || goingTicks > 1200) {
            VexLog.detail(TellaRix.LOGGER, "[Wander] {} gave up on {} after {} ticks, {} blocks short",
                    botName, activity, goingTicks, Math.round(d));
            // Clearing dest stops choose() from skipping spots near a destination that was never
            // reached. A group walk given up ends the partnership.
            dest = null;
            if (activity == Activity.GROUP) leavePartner();
            chill(Activity.LOOK, 30 + RNG.nextInt(40), null);
            return;
        }
        walking = true;
        chase.accept(dest);
        bot.method_5728(brisk && d > 6);
        glanceWhileWalking();
    }

    private void arrive() {
        BotCommands.stopMoving(server, botName);
        bot.method_5728(false);
        switch (activity) {
            case VISIT -> {
                // No poke at a bed. Otherwise it happens on two rolls in three, and only when
                // there is a look target.
                if (lookAt != null && !"bed".equals(kind) && RNG.nextInt(3) > 0) {
                    McCompat.swing(bot, class_1268.field_5808); // a poke at the visited object
                }
                // Linger longer beside a campfire.
                int ticks = "campfire".equals(kind)
                        ? 160 + RNG.nextInt(200)
                        : 80 + RNG.nextInt(160);
                chill(Activity.VISIT, ticks, lookAt);
            }
            case INDOORS -> chill(Activity.INDOORS, 120 + RNG.nextInt(180), null);
            case GROUP -> {
                // One arrival in three. tick() releases the sneak after 4 ticks.
                if (RNG.nextInt(3) == 0) {
                    bot.method_5660(true); // a short shift-sneak
                    sneakTicks = 4;
                }
                chill(Activity.GROUP, 200 + RNG.nextInt(200), null);
            }
            default -> chill(Activity.STROLL, 40 + RNG.nextInt(100), null);
        }
    }

    /**
     * Head movement while walking: now and then a short glance at a nearby
     * player, a slow drifting pitch otherwise.
     */
    private void glanceWhileWalking() {
        if (glanceTicks > 0) {
            glanceTicks--;
            // The glance ends early when the player is gone or 14 or more blocks away.
            class_3222 p = glanceAt == null
                    ? null : server.method_3760().method_14566(glanceAt);
            if (p != null && p.method_5739(bot) < 14) {
                float[] ang = BotMath.getAngles(bot.method_23317(), bot.method_23320(), bot.method_23321(),
                        p.method_23317(), p.method_23320(), p.method_23321());
                float rel = BotMath.wrapDegrees(ang[0] - bot.method_36454());
                // Head yaw stays within 65 degrees of the body, and pitch within ±25 degrees.
                bot.method_5847(bot.method_36454() + Math.max(-65, Math.min(65, rel)));
                bot.method_36457(Math.max(-25, Math.min(25, ang[1])));
                return;
            }
            glanceTicks = 0;
        }
        if (RNG.nextInt(90) == 0) { // ~ once per 4.5 s of walking
            class_3222 near = nearestPerson(12);
            if (near != null) {
                glanceAt = near.method_5820();
                glanceTicks = 15 + RNG.nextInt(25);
            }
        }
        if (--lookReroll <= 0) {
            // This counter is shared with tickChill(); both phases re-roll when it runs out.
            lookReroll = 40 + RNG.nextInt(60);
            lookPitchTarget = (RNG.nextFloat() * 2 - 1) * 8f;
        }
        // Moves 8% of the remaining gap each tick toward a target within ±8 degrees.
        lookPitch += (lookPitchTarget - lookPitch) * 0.08f;
        bot.method_36457(lookPitch);
    }

    // ---- CHILL -----------------------------------------------------------

    private void tickChill() {
        // Movement is stopped on every chill tick, not only when the chill starts.
        BotCommands.stopMoving(server, botName);
        bot.method_5728(false);
        // Never stand still in a cobweb or powder snow.
        if (inWebOrSnow()) {
            // The next tick runs pick(), which starts a walk or a new chill. A group chill cut
            // short ends the partnership.
            state = State.PICK; // re-pick immediately - next tick walks away
            if (activity == Activity.GROUP) leavePartner();
            return;
        }
        if (server.method_3780() >= chillUntil) {
            state = State.PICK;
            if (activity == Activity.GROUP) leavePartner(); // the talk ends, and so does the partnership
            return;
        }
        if (--lookReroll <= 0) {
            lookReroll = 40 + RNG.nextInt(70);
            // Where do the eyes go? Weighted choices.
            String p = PARTNER.get(key);
            class_3222 near = nearestPerson(8);
            // One roll feeds every test below. With a partner, 0–84 watches the partner. With no
            // partner, a visited spot takes 0–74. A nearby player takes 0–39 only when neither
            // earlier branch applies. Everything else is idle drift.
            int roll = RNG.nextInt(100);
            if (p != null && roll < 85) {
                watch = p; // looking at the partner
            } else if (lookAt != null && activity == Activity.VISIT && roll < 75) {
                watch = "spot"; // looking at what they came for
            } else if (near != null && roll < 40) {
                watch = near.method_5820(); // someone nearby
            } else {
                watch = null; // idle eye-drift
                lookYawTarget = bot.method_36454() + (RNG.nextFloat() * 2 - 1) * 70f;
                lookPitchTarget = (RNG.nextFloat() * 2 - 1) * 12f;
            }
        }
        class_243 target = null;
        if ("spot".equals(watch)) {
            target = lookAt;
        } else if (watch != null) {
            class_3222 w = server.method_3760().method_14566(watch);
            // A watched player farther than 10 blocks or in another dimension leaves target null,
            // so the head drifts instead.
            if (w != null && w.method_51469() == bot.method_51469() && w.method_5739(bot) < 10) {
                target = w.method_33571();
            }
        }
        if (target != null) {
            float[] ang = BotMath.getAngles(bot.method_23317(), bot.method_23320(), bot.method_23321(),
                    target.field_1352, target.field_1351, target.field_1350);
            turnToward(ang[0], ang[1], 7f);
        } else {
            turnToward(lookYawTarget, lookPitchTarget, 3f);
        }
    }

    /** Head slews toward a look; the body follows once the head is turned far. */
    private void turnToward(float yaw, float pitch, float maxStep) {
        float head = BotMath.smoothYawToward(bot.method_5791(), yaw, maxStep);
        bot.method_5847(head);
        // The body turns only when the head is more than 45 degrees off it, and then at the same
        // step limit.
        if (Math.abs(BotMath.wrapDegrees(head - bot.method_36454())) > 45) {
            bot.method_36456(BotMath.smoothYawToward(bot.method_36454(), head, maxStep));
        }
        bot.method_5636(bot.method_36454());
        // Pitch closes 12% of the gap per tick.
        lookPitch += (pitch - lookPitch) * 0.12f;
        bot.method_36457(lookPitch);
    }

    /** The closest non-spectator player within range - cached between scans. */
    private class_3222 nearestPerson(double range) {
        int now = server.method_3780();
        // For 20 ticks the cached name is reused. It is checked again against this call's range
        // and dimension, but no closer player is looked for.
        if (now - nearCheckTick < 20) {
            class_3222 p =
                    nearName == null ? null : server.method_3760().method_14566(nearName);
            return p != null && p.method_51469() == bot.method_51469() && p.method_5739(bot) < range
                    ? p : null;
        }
        nearCheckTick = now;
        class_3222 best = null;
        // Squared range. Self, other dimensions and spectators are skipped.
        double bestD = range * range;
        for (class_3222 p : bot.method_51469().method_8503()
                .method_3760().method_14571()) {
            if (p == bot || p.method_51469() != bot.method_51469() || p.method_7325()) continue;
            double d = p.method_5858(bot);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        nearName = best == null ? null : best.method_5820();
        return best;
    }

    /** True when the bot's body is in a cobweb or powder snow. */
    private boolean inWebOrSnow() {
        class_238 box = bot.method_5829();
        // Every block cell the body's box touches is tested.
        for (class_2338 p : class_2338.method_10097(
                class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324))) {
            class_2680 st = bot.method_51469().method_8320(p);
            if (st.method_27852(class_2246.field_10343) || st.method_27852(class_2246.field_27879)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Height is ignored. Arrival in tickGoing() checks the vertical gap separately.
     */
    private static double horiz(class_243 a, class_243 b) {
        double dx = a.field_1352 - b.field_1352;
        double dz = a.field_1350 - b.field_1350;
        return Math.sqrt(dx * dx + dz * dz);
    }
}
