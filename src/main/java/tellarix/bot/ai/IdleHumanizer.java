/*
 * Sets the bot's idle head aim each tick. nearestPerson() chooses whom to watch, pickGaze() turns
 * that choice and a hold countdown into goal angles, and easeHead() moves yaw and pitch a bounded
 * step toward them. Player positions come from a static snapshot shared by all instances, rebuilt
 * only when the server or its tick number changes, so many bots on one server share a single scan.
 */
package tellarix.bot.ai;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.util.BotMath;

/**
 * Idle head motion: the bot looks at the nearest player in range, now and
 * then glancing away, or lets its gaze wander when nobody is near.
 *
 * The head turns at a capped rate and eases in (fast when far off, slow when
 * close), with small random jitter; the body only follows once the head is
 * more than 50 degrees away from it.
 */
final class IdleHumanizer {

    private static final double ATTEND_RANGE = 16.0;
    /**
     * Float prefilter set just above 16 squared (257); the exact double check after the square
     * root decides the boundary.
     */
    private static final float OUT_OF_RANGE_SQ = (float) (ATTEND_RANGE * ATTEND_RANGE) + 1;
    private static final float MAX_YAW_STEP = 14.0f;
    private static final float MAX_PITCH_STEP = 9.0f;
    /**
     * Each tick the head moves 35% of the remaining error, clamped to at least 0.4 degrees of yaw
     * or 0.3 of pitch and at most 14 or 9. For example, 30 degrees off gives a 10.5-degree step,
     * while 60 off is capped at 14.
     */
    private static final float EASE = 0.35f;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private float goalYaw;
    private float goalPitch;
    private boolean hasGoal = false;
    /**
     * Ticks left before pickGaze() picks a new wander goal or switches between watching and
     * glancing.
     */
    private int holdTicks = 0;
    private boolean glancing = false;
    private UUID attending = null;

    IdleHumanizer(class_3222 bot, MinecraftServer server, String botName) {
        this.bot = bot;
        this.server = server;
        this.botName = botName;
    }

    void tick(int tickCount) {
        // Leave the head alone while the hurt animation plays.
        if (bot.field_6235 > 0) return;

        pickGaze(nearestPerson());
        easeHead();
    }

    /** Shared player list, Struct-of-Arrays, one full scan per server tick. */
    private static int scanTick = Integer.MIN_VALUE;
    /**
     * Number of valid entries in the arrays below; the arrays may be longer.
     */
    private static int scanSize;
    private static class_3222[] scanPlayers = new class_3222[0];
    private static double[] scanX = new double[0];
    private static double[] scanY = new double[0];
    private static double[] scanZ = new double[0];
    private static boolean[] scanBot = new boolean[0];
    /** The SoA belongs to one server — on handoff the tick stamp alone cannot tell. */
    private static MinecraftServer scanServer;

    /**
     * Fills the parallel arrays index by index. When they are too small, capacity is at least
     * doubled; for example, 8 slots with 9 players grows to 16. When the list shrinks, player
     * references past n are nulled.
     */
    private static void scanEveryone(MinecraftServer server) {
        List<class_3222> players = server.method_3760().method_14571();
        int n = players.size();
        if (scanPlayers.length < n) {
            int cap = Math.max(n, scanPlayers.length * 2);
            scanPlayers = new class_3222[cap];
            scanX = new double[cap];
            scanY = new double[cap];
            scanZ = new double[cap];
            scanBot = new boolean[cap];
        } else if (scanSize > n) {
            Arrays.fill(scanPlayers, n, scanSize, null);
        }
        for (int i = 0; i < n; i++) {
            class_3222 p = players.get(i);
            scanPlayers[i] = p;
            scanX[i] = p.method_23317();
            scanY[i] = p.method_23318();
            scanZ[i] = p.method_23321();
            scanBot[i] = p instanceof BotPlayer;
        }
        scanSize = n;
        scanServer = server;
        scanTick = server.method_3780();
    }

    private class_3222 nearestPerson() {
        // Otherwise this bot reuses the snapshot already taken this tick by another instance.
        if (scanServer != server || scanTick != server.method_3780()) {
            scanEveryone(server);
        }
        double bx = bot.method_23317();
        double by = bot.method_23318();
        double bz = bot.method_23321();
        class_3222 best = null;
        double bestScore = Double.MAX_VALUE;
        for (int i = 0; i < scanSize; i++) {
            float dx = (float) (bx - scanX[i]);
            float dy = (float) (by - scanY[i]);
            float dz = (float) (bz - scanZ[i]);
            float sq = dx * dx + dy * dy + dz * dz;
            if (sq > OUT_OF_RANGE_SQ) continue;
            double dist = class_3532.method_15355(sq);
            if (dist > ATTEND_RANGE) continue;
            // Bots get a 4-block penalty, so a person at 10 blocks beats a bot at 7. Ties keep the
            // earlier entry.
            double score = scanBot[i] ? dist + 4.0 : dist;
            if (score >= bestScore) continue;
            class_3222 p = scanPlayers[i];
            // These checks run only for entries whose score would win.
            if (p == bot || !p.method_5805() || p.method_7325()) continue;
            if (p.method_51469() != bot.method_51469()) continue;
            if (p.method_5820().equals(botName)) continue;
            bestScore = score;
            best = p;
        }
        return best;
    }

    /**
     * With nobody near, the goal is a random yaw within 70 degrees of the current yaw and a pitch
     * from -8 to 22, held for 40 to 139 ticks.
     */
    private void pickGaze(class_3222 near) {
        ThreadLocalRandom r = ThreadLocalRandom.current();

        if (holdTicks > 0) holdTicks--;

        if (near == null) {
            attending = null;
            glancing = false;
            if (holdTicks <= 0 || !hasGoal) {
                goalYaw = bot.method_5791() + (float) r.nextDouble(-70, 70);
                goalPitch = (float) r.nextDouble(-8, 22);
                hasGoal = true;
                holdTicks = 40 + r.nextInt(100);
            }
            return;
        }

        // new conversation: look at them for a few seconds before anything else
        if (!near.method_5667().equals(attending)) {
            attending = near.method_5667();
            glancing = false;
            holdTicks = 60 + r.nextInt(120);
        }

        // When the hold runs out, a glance ends and 60 to 199 ticks of watching begin. Watching
        // instead turns into a glance of 15 to 44 ticks, aimed 25 to 80 degrees to either side.
        if (holdTicks <= 0) {
            if (glancing) {
                glancing = false;
                holdTicks = 60 + r.nextInt(140);
            } else {
                // quick study of the surroundings
                glancing = true;
                holdTicks = 15 + r.nextInt(30);
                goalYaw = bot.method_5791() + (r.nextBoolean() ? 1 : -1) * (float) r.nextDouble(25, 80);
                goalPitch = (float) r.nextDouble(-5, 25);
                hasGoal = true;
            }
        }

        // While watching, the goal is re-aimed every tick, so it follows the player as they move.
        if (!glancing) {
            setGoalAt(new class_243(near.method_23317(), near.method_23320(), near.method_23321()));
        }
    }

    private void setGoalAt(class_243 p) {
        class_243 eye = bot.method_33571();
        float[] angles = BotMath.getAngles(
                eye.field_1352, eye.field_1351, eye.field_1350, p.field_1352, p.field_1351, p.field_1350);
        goalYaw = angles[0];
        goalPitch = angles[1];
        hasGoal = true;
    }

    private void easeHead() {
        if (!hasGoal) return;
        ThreadLocalRandom r = ThreadLocalRandom.current();

        float yaw = bot.method_5791();
        float pitch = bot.method_36455();
        float dy = BotMath.wrapDegrees(goalYaw - yaw);
        float dp = goalPitch - pitch;

        float stepY = Math.abs(dy) < 0.4f ? 0 : Math.min(MAX_YAW_STEP, Math.max(0.4f, Math.abs(dy) * EASE));
        float stepP = Math.abs(dp) < 0.3f ? 0 : Math.min(MAX_PITCH_STEP, Math.max(0.3f, Math.abs(dp) * EASE));
        yaw += Math.signum(dy) * stepY;
        pitch += Math.signum(dp) * stepP;

        // About one tick in seven adds jitter. It is applied after the step, so it also happens
        // once the head has reached the goal.
        if (r.nextInt(7) == 0) {
            yaw += (float) r.nextDouble(-0.25, 0.25);
            pitch += (float) r.nextDouble(-0.15, 0.15);
        }

        yaw = BotMath.wrapDegrees(yaw);
        pitch = Math.max(-90, Math.min(90, pitch));

        bot.method_36456(yaw);
        bot.method_5847(yaw);
        // The body only moves when it lags the head by more than 50 degrees, and then only to
        // exactly 50 behind; for example, head 80 and body 10 sets the body to 30.
        float off = BotMath.wrapDegrees(yaw - bot.field_6283);
        if (off > 50f) bot.method_5636(yaw - 50f);
        if (off < -50f) bot.method_5636(yaw + 50f);
        bot.method_36457(pitch);
    }
}
