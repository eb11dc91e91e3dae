/*
 * Runs a two-phase attack-and-web sequence against one target. tick() starts it only when the
 * target is close, visible and has a wall at least two blocks tall behind it; the bot then turns,
 * attacks and enters WAIT. While a phase is active, every tick() call goes to drive(), which lets
 * the bot settle, picks a free block against the wall at head height, equips the web, aims during
 * a windup and places it. fail(), reset() and the end of PLACE each clear the shared state, switch
 * back to the saved hotbar slot and set the cooldown that gates the next start.
 */
package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.compat.McCompat;
import tellarix.util.BotCommands;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.WebPlacer;

/**
 * Hits a victim standing in front of a wall, then places a cobweb against
 * that wall at the victim's head. A short windup keeps the bot looking at
 * the spot before the web is placed.
 */
public final class HeadWebController {

    /**
     * Probes in wallBehind() start at 0.6 and step by 0.5, so they land at 0.6, 1.1, 1.6 and 2.1
     * blocks past the target.
     */
    private static final double WALL_MAX_DIST = 2.5;
    private static final int WALL_MIN_HEIGHT = 2;
    private static final double HIT_RANGE = 3.0;
    /**
     * phaseTick is already 1 on the first WAIT call, so that call only holds still and the second
     * call computes the spot.
     */
    private static final int SETTLE_TICKS = 2;
    private static final int HEAD_RISE = 1;
    /** Ticks spent looking at the spot before the web is placed. */
    private static final int WINDUP_TICKS = 2;
    private static final double PLACE_REACH = 4.5;
    /**
     * A placed web waits 100 ticks before the next attempt; every other ending waits 40, except
     * that reset() keeps a longer wait already running.
     */
    private static final int COOLDOWN_OK = 100;
    private static final int COOLDOWN_FAIL = 40;
    /**
     * phaseTick is zeroed on each phase change, so this limits each phase separately to 20 drive()
     * calls.
     */
    private static final int MAX_PHASE_TICKS = 20;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private enum Phase { NONE, WAIT, PLACE }

    private Phase phase = Phase.NONE;
    private int phaseTick = 0;
    private int cooldown = 0;
    private int windup = 0;
    private class_1309 victim = null;
    private class_2338 headSpot = null;
    private int prevSlot = -1;

    public HeadWebController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5820();
    }

    public boolean isExecuting() {
        return phase != Phase.NONE;
    }

    /** Aborts any sequence in progress and restores the previous hotbar slot. */
    public void reset() {
        if (phase != Phase.NONE && prevSlot >= 0 && prevSlot < 9) {
            InventoryUtils.select(bot.method_31548(), prevSlot);
        }
        phase = Phase.NONE;
        phaseTick = 0;
        windup = 0;
        victim = null;
        headSpot = null;
        prevSlot = -1;
        cooldown = Math.max(cooldown, COOLDOWN_FAIL);
    }

    /**
     * Returns true while this controller is using the bot this tick. The cooldown counts down on
     * every call, including calls during a running sequence.
     */
    public boolean tick(class_1309 target) {
        if (cooldown > 0) cooldown--;

        if (phase != Phase.NONE) return drive();

        // Start checks; if any of them fails, no state changes and no cooldown is set, so the next
        // tick simply tries again.
        if (target == null || !target.method_5805()) return false;
        if (cooldown > 0) return false;
        if (!bot.method_24828()) return false;
        if (bot.method_5739(target) > HIT_RANGE) return false;
        if (!bot.method_6057(target)) return false;
        if (!EffectiveSettings.of(botName).useCobwebs()) return false;
        if (!WebPlacer.hasWeb(bot)) return false;

        class_2338 wallBase = wallBehind(target);
        if (wallBase == null) return false;
        if (bot.method_7261(0.0f) < 0.9f) return false;

        lookAtEntity(target);
        bot.method_5728(true);
        BotCommands.setSprinting(server, botName, true);
        EquipmentSync.syncNow(bot);
        bot.method_7324(target);
        McCompat.swing(bot, class_1268.field_5808);
        victim = target;
        phase = Phase.WAIT;
        phaseTick = 0;
        return true;
    }

    /**
     * Returns false when the sequence fails or the web is not placed. It returns true while a
     * phase continues or after a successful placement.
     */
    private boolean drive() {
        phaseTick++;
        if (victim == null || !victim.method_5805()) {
            fail();
            return false;
        }
        if (phaseTick > MAX_PHASE_TICKS) {
            fail();
            return false;
        }

        switch (phase) {
            case WAIT -> {
                BotCommands.stopMoving(server, botName);
                bot.method_5728(false);

                if (phaseTick < SETTLE_TICKS) return true;

                // The spot is computed once, from the victim's position after settling. PLACE
                // reuses it without checking the wall again.
                headSpot = predictHeadAgainstWall(victim);
                if (headSpot == null) { fail(); return false; }
                if (overlapsBot(headSpot)) { fail(); return false; }
                // The limit is measured to the block centre; for example, 3 blocks across and 3 up
                // gives about 4.24, which passes.
                if (bot.method_73189().method_1022(class_243.method_24953(headSpot)) > PLACE_REACH) {
                    fail();
                    return false;
                }

                int slot = WebPlacer.equipWeb(bot);
                if (slot < 0) { fail(); return false; }
                prevSlot = InventoryUtils.selected(bot.method_31548());
                InventoryUtils.select(bot.method_31548(), slot);

                windup = WINDUP_TICKS;
                phase = Phase.PLACE;
                phaseTick = 0;
                return true;
            }
            case PLACE -> {
                BotCommands.stopMoving(server, botName);

                // hold the web in hand and keep looking at the spot
                int webSlot = WebPlacer.equipWeb(bot);
                if (webSlot >= 0) InventoryUtils.select(bot.method_31548(), webSlot);
                WebPlacer.lookAt(bot, headSpot);

                // With a windup of 2, the first two PLACE calls only aim and the third call places
                // the web.
                if (windup > 0) { windup--; return true; }

                if (overlapsBot(headSpot)) { fail(); return false; }
                boolean ok = WebPlacer.placeAt(bot, headSpot);

                if (prevSlot >= 0 && prevSlot < 9) {
                    InventoryUtils.select(bot.method_31548(), prevSlot);
                }
                cooldown = ok ? COOLDOWN_OK : COOLDOWN_FAIL;
                phase = Phase.NONE;
                victim = null;
                headSpot = null;
                prevSlot = -1;
                return ok;
            }
            default -> {
                fail();
                return false;
            }
        }
    }

    /** The web must never land on the bot itself. */
    private boolean overlapsBot(class_2338 pos) {
        class_238 web = new class_238(pos);
        return web.method_994(bot.method_5829().method_1014(0.3));
    }

    /**
     * Sets the cooldown to exactly 40, even if a longer one was running. phaseTick is left as is
     * because tick() zeroes it on the next start.
     */
    private void fail() {
        if (prevSlot >= 0 && prevSlot < 9) {
            InventoryUtils.select(bot.method_31548(), prevSlot);
        }
        phase = Phase.NONE;
        windup = 0;
        victim = null;
        headSpot = null;
        prevSlot = -1;
        cooldown = COOLDOWN_FAIL;
    }

    /**
     * A wall block beyond the target, on the line from the bot through the
     * target, at the target's eye level and at least two blocks tall.
     */
    private class_2338 wallBehind(class_1309 target) {
        // This is the horizontal unit direction from the bot to the target. A target within 0.001
        // blocks horizontally gives no direction and so no wall.
        class_1937 level = bot.method_51469();
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        double len = Math.hypot(dx, dz);
        if (len < 0.001) return null;
        dx /= len;
        dz /= len;

        // The first probe whose column passes is returned, so the nearest wall wins. Probes use
        // the target's method_23320 height.
        for (double d = 0.6; d <= WALL_MAX_DIST; d += 0.5) {
            class_2338 at = class_2338.method_49637(
                    target.method_23317() + dx * d, target.method_23320(), target.method_23321() + dz * d);
            if (!isWall(level, at)) continue;
            boolean tall = true;
            for (int h = 0; h < WALL_MIN_HEIGHT; h++) {
                if (!isWall(level, at.method_10086(h))) { tall = false; break; }
            }
            if (tall) return at;
        }
        return null;
    }

    private boolean isWall(class_1937 level, class_2338 pos) {
        return level.method_8320(pos).method_26206(level, pos, class_2350.field_11036);
    }

    /**
     * Runs wallBehind() again from the current positions, then steps one block back from the wall
     * centre toward the bot. For example, a wall at x=10, z=5 with direction (1,0) gives the point
     * x=9.5, z=5.5.
     */
    private class_2338 predictHeadAgainstWall(class_1309 target) {
        class_1937 level = bot.method_51469();
        class_2338 wall = wallBehind(target);
        if (wall == null) return null;

        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        double len = Math.hypot(dx, dz);
        if (len < 0.001) return null;
        dx /= len;
        dz /= len;

        class_2338 against = class_2338.method_49637(
                wall.method_10263() + 0.5 - dx, target.method_23320(), wall.method_10260() + 0.5 - dz);

        // Prefer the block above the spot in front of the wall, then the spot itself.
        class_2338 high = against.method_10086(HEAD_RISE);
        if (WebPlacer.open(level, high)) return high;
        if (WebPlacer.open(level, against)) return against;
        return null;
    }

    /**
     * Yaw is atan2(-dx, dz) and pitch is the negated elevation angle. For example, a target 3
     * blocks along +x at equal height gives yaw -90 and pitch 0.
     */
    private void lookAtEntity(class_1309 target) {
        double dx = target.method_23317() - bot.method_23317();
        double dy = target.method_23320() - bot.method_23320();
        double dz = target.method_23321() - bot.method_23321();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        float targetYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        bot.method_36456(targetYaw);
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, horiz)));
        bot.field_6241 = targetYaw;
    }
}
