package tellarix.bot.ai;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2350;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

import tellarix.util.BotCommands;

/**
 * The swim-to-shore state of one bot. While the bot swims toward a goal on land, it picks the
 * shore point that is cheapest to climb out at (near the bot, on the goal's side), steers there,
 * and once beside it leaps out: jump held with forward input for a few ticks.
 */
final class WaterExit {
    /** Shore cells are searched this far around the bot, in blocks. */
    private static final int SEARCH = 8;
    /** Ticks between shore searches while an exit is held. */
    private static final int RESCAN_TICKS = 20;
    /** Horizontal distance from the exit at which the leap starts. */
    private static final double LEAP_DIST = 1.3;
    /** Ticks the leap holds jump and forward. */
    private static final int LEAP_TICKS = 8;
    /** A bank higher than this above the surface can't be climbed out onto. */
    private static final double MAX_BANK = 1.2;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private class_243 exit;
    private boolean active;
    private boolean busy;
    private int rescan;
    private int leapTicks;

    WaterExit(class_3222 bot, MinecraftServer server, String botName) {
        this.bot = bot;
        this.server = server;
        this.botName = botName;
    }

    /** An exit attempt is running, the leap out of the water included. */
    boolean active() { return active; }

    /** True when this tick's inputs came from the exit (the leap); the caller then returns. */
    boolean busy() { return busy; }

    /** The exit point to swim to, or null. */
    class_243 steerTo() { return active ? exit : null; }

    /** Picks or updates a shore exit toward {@code goal} and leaps out once beside it. */
    void tick(class_1937 level, class_243 pos, class_243 goal, double surfaceY) {
        busy = false;
        active = true;
        if (leapTicks > 0) {
            leapTicks--;
            leap();
            return;
        }
        if (exit == null || --rescan <= 0) {
            class_243 found = pick(level, pos, goal, surfaceY);
            if (found != null) exit = found;
            rescan = RESCAN_TICKS;
        }
        if (exit == null) return;
        double dx = exit.field_1352 - pos.field_1352, dz = exit.field_1350 - pos.field_1350;
        if (dx * dx + dz * dz <= LEAP_DIST * LEAP_DIST) {
            leapTicks = LEAP_TICKS;
            leap();
        }
    }

    private void leap() {
        double dx = exit.field_1352 - bot.method_23317(), dz = exit.field_1350 - bot.method_23321();
        if (dx * dx + dz * dz > 1.0e-4) {
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            bot.method_36456(yaw);
            bot.method_5847(yaw);
        }
        bot.method_5728(false);
        BotCommands.setMovement(server, botName, 1.0f, 0f);
        bot.method_6100(true);
        busy = true;
    }

    /** The best shore point around the bot: close to it, and closer to the goal wins ties. */
    private static class_243 pick(class_1937 level, class_243 pos, class_243 goal, double surfaceY) {
        int bx = class_3532.method_15357(pos.field_1352), bz = class_3532.method_15357(pos.field_1350);
        int sy = class_3532.method_15357(surfaceY - 0.01);
        class_243 best = null;
        double bestScore = Double.MAX_VALUE;
        for (int dx = -SEARCH; dx <= SEARCH; dx++) for (int dz = -SEARCH; dz <= SEARCH; dz++) {
            double top = landTop(level, new class_2338(bx + dx, sy, bz + dz), surfaceY);
            if (Double.isNaN(top) || top - surfaceY > MAX_BANK) continue;
            class_243 p = new class_243(bx + dx + 0.5, top, bz + dz + 0.5);
            double score = Math.sqrt(dx * dx + dz * dz) + 0.5 * Math.hypot(goal.field_1352 - p.field_1352, goal.field_1350 - p.field_1350);
            if (score < bestScore) { bestScore = score; best = p; }
        }
        return best;
    }

    /** The bot is on the ground: the attempt is over. */
    void reset() {
        exit = null;
        active = false;
        busy = false;
        rescan = 0;
        leapTicks = 0;
    }

    /** The follower was reset: stop driving, keeping the chosen exit for a later attempt. */
    void pause() {
        active = false;
        busy = false;
        leapTicks = 0;
    }

    /**
     * The Y of the standable top in the column of {@code atSurface}, from a block below the water
     * surface to two above it: a dry block with collision and two free, dry cells over it. NaN when
     * there is none.
     */
    static double landTop(class_1937 level, class_2338 atSurface, double surfaceY) {
        int sy = class_3532.method_15357(surfaceY - 0.01);
        for (int y = sy + 2; y >= sy - 1; y--) {
            class_2338 p = new class_2338(atSurface.method_10263(), y, atSurface.method_10260());
            class_265 shape = level.method_8320(p).method_26220(level, p);
            if (shape.method_1110() || level.method_8316(p).method_15767(class_3486.field_15517)) continue;
            double top = y + shape.method_1105(class_2350.class_2351.field_11052);
            if (top < surfaceY - 0.6) return Double.NaN; // under water: not a bank
            if (free(level, p.method_10084()) && free(level, p.method_10084().method_10084())) return top;
            return Double.NaN;
        }
        return Double.NaN;
    }

    private static boolean free(class_1937 level, class_2338 p) {
        return level.method_8320(p).method_26220(level, p).method_1110()
                && !level.method_8316(p).method_15767(class_3486.field_15517);
    }
}
