/*
 * Frees a server-side bot that is touching a cobweb; each call to tick is one game tick and
 * returns whether the controller used the bot that tick. After a configurable reaction delay it
 * picks one way out: mining the web when the bot has shears, placing water above the web and
 * scooping it back, throwing an ender pearl, or mining as the last resort. The fields form three
 * small state machines (escaping, mining and the pearl retry timer) that persist across ticks. The
 * escaping and mining branches take priority over a new reaction, and their end methods reset the
 * state.
 */
package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.compat.McCompat;
import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;
import tellarix.util.WaterRules;
import tellarix.util.WebDetect;
import tellarix.util.WebPlacer;

/**
 * Handles a bot caught in a cobweb, reacting after a difficulty-dependent delay.
 * <p>
 * <b>Shears:</b> the bot cuts its way out of the web.
 * <p>
 * <b>Water:</b> place a water source above the web, then scoop it back up with
 * an empty bucket once the web is gone. If the bot has no water bucket, it is
 * given one.
 * <p>
 * <b>Pearl fallback:</b> if water can't be placed, throws an ender pearl away
 * from the nearest wall to a standable landing spot free of cobwebs.
 * <p>
 * Without pearls the bot mines the web instead.
 */
public final class CobwebEscapeController {

    /** Ticks to wait for the web to wash away before scooping the water back up. */
    private static final int PICKUP_DELAY = 10;
    /**
     * Upper bound, in ticks counted by scoopTicks, on the scoop phase (walking to the water and
     * using the bucket) before the water escape is abandoned.
     */
    private static final int SCOOP_TIMEOUT = 100;

    /** Maximum eye-to-water distance for scooping. */
    private static final double SCOOP_REACH = 4.2;

    /**
     * Half-width in blocks of the square scanned for pearl landings; spots beyond this horizontal
     * distance are skipped, so at most 5 blocks.
     */
    private static final int PEARL_RADIUS = 5;
    /**
     * Ticks after a successful throw before another pearl may be thrown.
     */
    private static final int PEARL_RETRY = 40;
    /**
     * Pitch used by aimAtPoint when the target is almost straight above or below, where the
     * computed angle would be unstable.
     */
    private static final float PEARL_PITCH = -24f;

    private final class_3222 bot;

    /**
     * True from the water placement until endWaterEscape; while set, tick runs the scoop branch
     * even if the web escape setting is off.
     */
    private boolean escaping = false;
    private int pickupTimer = 0;
    private int scoopTicks = 0;
    /**
     * Where the water was placed; findWaterSourceNearby checks it first and the two blocks below
     * it.
     */
    private class_2338 waterPos = null;
    private class_2338 cobwebPos = null;
    /**
     * Hotbar slot that held the water bucket; -1 means none.
     */
    private int bucketSlot = -1;
    /**
     * Hotbar selection saved before swapping in a bucket or pearl, restored afterwards; -1 means
     * nothing to restore.
     */
    private int prevSelected = -1;

    private int pearlRetry = 0;
    /**
     * Reaction countdown: -1 means no delay pending, otherwise the ticks left before the bot
     * reacts.
     */
    private int reactTicks = -1;

    // Web-mining state
    private boolean mining = false;
    private class_2338 miningPos = null;
    private int miningTicks = 0;
    /**
     * Sum of the per-tick break progress on miningPos; the web is destroyed once it reaches 1.0.
     */
    private float mineProgress = 0f;

    public CobwebEscapeController(class_3222 bot) {
        this.bot = bot;
    }

    /** @return true when this controller is driving the bot this tick. */
    public boolean tick() {
        // Counts down every tick, even when the feature is disabled, so the pearl cooldown keeps
        // running.
        if (pearlRetry > 0) {
            pearlRetry--;
        }
        // A running water escape ignores the setting so the placed water still gets scooped up.
        if (!escaping && !EffectiveSettings.of(this.bot.method_5820()).webEscape()) {
            // Disabled mid-mine: stop mining.
            if (mining) {
                endWebMining();
            }
            return false;
        }

        // Mining continues only while the bot still touches a web; leaving the web ends it.
        if (mining) {
            class_1937 level = this.bot.method_51469();
            if (!isTrappedInCobweb(level)) {
                endWebMining();
                return false;
            }
            return tickWebMining(level);
        }

        if (escaping) {
            class_1937 level = this.bot.method_51469();
            // A null cobwebPos counts as gone, so scooping starts at once.
            boolean cobwebGone = cobwebPos == null
                || !level.method_8320(cobwebPos).method_27852(class_2246.field_10343);
            // Pre-decrement: with PICKUP_DELAY 10 the bot waits at most nine more ticks after
            // placing, unless the web disappears sooner.
            if (!cobwebGone && --pickupTimer > 0) {
                return true;
            }
            class_2338 waterAt = findWaterSourceNearby(level);
            // No water left nearby is also the normal finish: the bucket has scooped it up.
            if (waterAt == null) {
                endWaterEscape();
                return false;
            }
            if (++scoopTicks > SCOOP_TIMEOUT) {
                // Scooping took too long, give up.
                endWaterEscape();
                return false;
            }
            class_243 src = class_243.method_24953(waterAt);
            // Distances are compared squared: 4.2 × 4.2 = 17.64.
            if (this.bot.method_33571().method_1025(src) > SCOOP_REACH * SCOOP_REACH) {
                double dx = src.field_1352 - this.bot.method_23317();
                double dz = src.field_1350 - this.bot.method_23321();
                // Faces the water using the same yaw formula as aimAtPoint and walks forward until
                // within reach.
                this.bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
                // Copies the yaw into field_6241 as well, so the two stay in step.
                this.bot.field_6241 = this.bot.method_36454();
                BotCommands.setMovement(server(), this.bot.method_5820(), 1f, 0f);
                return true;
            }
            BotCommands.stopMoving(server(), this.bot.method_5820());
            // An empty bucket already in the offhand is used directly, without touching the hotbar
            // selection.
            if (this.bot.method_6079().method_31574(class_1802.field_8550)) {
                // Scoop with the empty bucket already in the offhand.
                aimAtBlock(waterAt);
                this.bot.field_13974.method_14256(this.bot, level, this.bot.method_6079(), class_1268.field_5810);
                return true;
            }
            int emptyBucket = findEmptyBucket();
            if (emptyBucket < 0) {
                endWaterEscape();
                return false;
            }
            class_1661 inv = this.bot.method_31548();
            // The bucket must sit in the hotbar to be selected and used; a negative result means
            // it could not be moved there.
            emptyBucket = InventoryUtils.moveToHotbarSafe(inv, emptyBucket);
            if (emptyBucket < 0) {
                endWaterEscape();
                return false;
            }
            InventoryUtils.select(inv, emptyBucket);
            aimAtBlock(waterAt);
            this.bot.field_13974.method_14256(this.bot, level, inv.method_5438(emptyBucket), class_1268.field_5808);
            return true;
        }

        class_1937 level = this.bot.method_51469();
        class_2338 web = WebDetect.firstWeb(this.bot);
        if (web == null) {
            reactTicks = -1;
            return false;
        }
        // The delay is read once per reaction. With a delay of 3 it becomes 2, 1 and 0 over three
        // ticks, and the bot acts on the fourth; with 0 it acts at once.
        if (reactTicks < 0) {
            reactTicks = new EffectiveSettings(this.bot.method_5820()).difficultyParams().webEscapeDelayTicks();
        }
        if (reactTicks > 0) {
            reactTicks--;
            return false;
        }
        // Reset so the next reaction, if the bot is still caught, waits a fresh delay.
        reactTicks = -1;

        // With shears, cut through the web.
        if (WebPlacer.hasShears(this.bot)) {
            // Starting the mine sets mining, so later ticks go through the mining branch above.
            return tickWebMining(level);
        }

        // No water is placed where WaterRules says it would evaporate, and none without a free
        // spot above the web.
        class_2338 waterPlace = WaterRules.evaporates(level, web) ? null : findWaterPlacementPos(level, web);
        // When no water bucket is found, one is granted; the escape only starts if that succeeds.
        if (waterPlace != null && (findWaterBucket() >= 0 || giveWaterBucket())) {
            startWaterEscape(level, web, waterPlace);
            return true;
        }
        // If the throw fails, pearlRetry is not set, so the throw is tried again on the next tick.
        if (pearlRetry <= 0 && tryPearlEscape(level)) {
            pearlRetry = PEARL_RETRY;
            return true;
        }
        // While pearls remain but none can be thrown, the bot is held and returns true without
        // acting; only with no pearls at all does it fall back to mining.
        if (findPearl() < 0) {
            return tickWebMining(level);
        }
        return true;
    }

    /**
     * Mines the way out: equips a web cutter, starts continuous mining and
     * accumulates break progress on the aimed web until it breaks.
     */
    private boolean tickWebMining(class_1937 level) {
        String name = this.bot.method_5820();
        class_2338 web = pickCobwebToMine(level);
        if (web == null) {
            endWebMining();
            return false;
        }
        // A new target restarts progress and re-equips the cutter; the continuous-mine command is
        // sent only on entering mining.
        if (!mining || !web.equals(miningPos)) {
            miningPos = web;
            miningTicks = 0;
            mineProgress = 0f;
            equipWebCutter();
            if (!mining) {
                mining = true;
                BotCommands.mineContinuous(server(), name);
            }
        }
        miningTicks++;
        // Stop using the shield so the swing can land.
        if (this.bot.method_6115() && this.bot.method_6030().method_31574(class_1802.field_8255)) {
            this.bot.method_6021();
        }
        aimAtBlock(miningPos);
        McCompat.swing(this.bot, class_1268.field_5808);
        class_2680 webState = level.method_8320(miningPos);
        if (webState.method_27852(class_2246.field_10343)) {
            // Progress comes from the block state's own per-tick break delta, so tools count. If
            // each tick adds 0.25, the web breaks on the fourth tick.
            mineProgress += webState.method_26165(this.bot, level, miningPos);
            if (mineProgress >= 1.0f) {
                this.bot.field_13974.method_14266(miningPos);
            }
        }
        return true;
    }

    private void endWebMining() {
        // The stop command is sent only if mining was started, so calling this when idle just
        // clears fields.
        if (mining) {
            BotCommands.stopMining(server(), this.bot.method_5820());
        }
        mining = false;
        miningPos = null;
        miningTicks = 0;
        mineProgress = 0f;
    }

    /** Prefer the web one step away from the nearest player, else the first web touched. */
    private class_2338 pickCobwebToMine(class_1937 level) {
        // The nearest other player within 16 blocks; the bot itself is not a threat.
        class_1657 threat = null;
        for (class_1657 p : level.method_18456()) {
            // Distances are squared (16² = 256). A strictly closer player replaces the current
            // threat, so on ties the first in list order stays.
            if (p != this.bot && p.method_5805() && !p.method_7325() && p.method_5858(this.bot) <= 16.0 * 16.0
                    && (threat == null || p.method_5858(this.bot) < threat.method_5858(this.bot))) threat = p;
        }
        if (threat != null) {
            double dx = this.bot.method_23317() - threat.method_23317();
            double dz = this.bot.method_23321() - threat.method_23321();
            double len = Math.hypot(dx, dz);
            // Guards the division when the threat stands almost at the bot's x and z. Example: a
            // threat 3 blocks toward -x gives the unit vector (1, 0), so the block one step toward
            // +x is checked.
            if (len > 1e-3) {
                dx /= len; dz /= len;
                class_2338 feet = this.bot.method_24515();
                // Samples that one step outward at foot level (raised 0.1) and at eye level; the
                // bot's own feet block is skipped.
                class_2338[] outward = {
                    class_2338.method_49637(this.bot.method_23317() + dx, this.bot.method_23318() + 0.1, this.bot.method_23321() + dz),
                    class_2338.method_49637(this.bot.method_23317() + dx, this.bot.method_23320(), this.bot.method_23321() + dz),
                };
                for (class_2338 p : outward) {
                    if (!p.equals(feet) && level.method_8320(p).method_27852(class_2246.field_10343)) {
                        return p;
                    }
                }
            }
        }
        // Without a threat, or with no web on that side, this falls back to WebDetect's first web.
        return WebDetect.firstWeb(this.bot);
    }

    private void equipWebCutter() {
        WebPlacer.equipWebCutter(this.bot);
    }

    private MinecraftServer server() {
        return this.bot.method_51469().method_8503();
    }

    // ------------------------------------------------------------------
    // Web-position helpers
    // ------------------------------------------------------------------

    private boolean isTrappedInCobweb(class_1937 level) {
        return WebDetect.touchingWeb(this.bot);
    }

    /**
     * When the web is two blocks tall, the water goes on top of the upper web, and only if that
     * block is free; otherwise it goes directly above, or nowhere.
     */
    private class_2338 findWaterPlacementPos(class_1937 level, class_2338 web) {
        class_2338 above = web.method_10084();
        if (level.method_8320(above).method_27852(class_2246.field_10343)) {
            return level.method_8320(above.method_10084()).method_26215() ? above.method_10084() : null;
        }
        if (level.method_8320(above).method_26215()) {
            return above;
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Water composite flow
    // ------------------------------------------------------------------

    /** Places a water source above the web and swaps the water bucket for an empty one. */
    private void startWaterEscape(class_1937 level, class_2338 web, class_2338 waterPlace) {
        this.bucketSlot = findWaterBucket();
        if (this.bucketSlot < 0) {
            return;
        }
        this.waterPos = waterPlace;
        this.cobwebPos = web;

        class_1661 inv = this.bot.method_31548();
        // Saved before the move so endWaterEscape restores the original selection; cleared on
        // failure so nothing is restored.
        this.prevSelected = InventoryUtils.selected(inv);
        this.bucketSlot = InventoryUtils.moveToHotbarSafe(inv, this.bucketSlot);
        if (this.bucketSlot < 0) {
            this.prevSelected = -1;
            return;
        }
        InventoryUtils.select(inv, this.bucketSlot);

        aimAtBlock(waterPlace);
        // The water is set straight into the world and the bucket slot becomes an empty bucket, so
        // no item use is needed for placement.
        level.method_8501(waterPlace, class_2246.field_10382.method_9564());
        inv.method_5447(this.bucketSlot, new class_1799(class_1802.field_8550));
        McCompat.swing(this.bot, class_1268.field_5808);
        // The swing and sound only present the placement; the world change is already done.
        level.method_8396(null, waterPlace, class_3417.field_14834, class_3419.field_15248, 1f, 1f);

        this.escaping = true;
        this.pickupTimer = PICKUP_DELAY;
    }

    /** Returns the placed water source, or one at the bot's feet or head. */
    private class_2338 findWaterSourceNearby(class_1937 level) {
        class_2338 feet = this.bot.method_24515();
        // Without a recorded placement only the feet and head blocks are checked; otherwise also
        // the placed block and the two below it, covering water that has flowed down.
        class_2338[] candidates = this.waterPos == null
            ? new class_2338[] {feet, feet.method_10084()}
            : new class_2338[] {this.waterPos, this.waterPos.method_10074(), this.waterPos.method_10087(2), feet, feet.method_10084()};
        for (class_2338 p : candidates) {
            class_3610 fluid = level.method_8316(p);
            // Only a still water source counts, since only a source can be scooped; flowing water
            // is ignored.
            if (fluid.method_15771() && fluid.method_15767(class_3486.field_15517)) {
                return p;
            }
        }
        return null;
    }

    /** Puts a water bucket in place of an empty bucket, or in a free slot. */
    private boolean giveWaterBucket() {
        class_1661 inv = this.bot.method_31548();
        // An existing empty bucket is overwritten first; otherwise the first empty slot among 0–35
        // takes the water bucket. A full inventory without an empty bucket returns false.
        int slot = findEmptyBucket();
        for (int i = 0; i < 36 && slot < 0; i++) {
            if (inv.method_5438(i).method_7960()) {
                slot = i;
            }
        }
        if (slot < 0) {
            return false;
        }
        inv.method_5447(slot, new class_1799(class_1802.field_8705));
        return true;
    }

    private int findEmptyBucket() {
        class_1661 inv = this.bot.method_31548();
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8550)) {
                return i;
            }
        }
        return -1;
    }

    private void endWaterEscape() {
        // The movement stop is sent only when a water escape was running; the selection and state
        // are reset in every case.
        if (this.escaping) {
            BotCommands.stopMoving(server(), this.bot.method_5820());
        }
        if (this.prevSelected >= 0) {
            InventoryUtils.select(this.bot.method_31548(), this.prevSelected);
            this.prevSelected = -1;
        }
        this.escaping = false;
        this.waterPos = null;
        this.cobwebPos = null;
        this.bucketSlot = -1;
        this.scoopTicks = 0;
    }

    // ------------------------------------------------------------------
    // Pearl fallback
    // ------------------------------------------------------------------

    /**
     * Throws an ender pearl toward a safe landing spot away from the nearest
     * wall. Returns false when pearls are on cooldown or missing, or the
     * throw fails.
     */
    private boolean tryPearlEscape(class_1937 level) {
        // Checks the pearl item's cooldown before looking at the inventory or terrain.
        if (this.bot.method_7357().method_7904(new class_1799(class_1802.field_8634))) {
            return false;
        }
        int pearlSlot = findPearl();
        if (pearlSlot < 0) {
            return false;
        }
        class_243 target = findPearlTarget(level);
        if (target == null) {
            return false;
        }

        pearlSlot = InventoryUtils.moveToHotbarSafe(this.bot.method_31548(), pearlSlot);
        if (pearlSlot < 0) {
            return false;
        }
        // The selection is saved after the move to the hotbar; every exit below restores it and
        // clears prevSelected.
        this.prevSelected = InventoryUtils.selected(this.bot.method_31548());
        InventoryUtils.select(this.bot.method_31548(), pearlSlot);

        aimAtPoint(target);
        class_1799 pearl = this.bot.method_31548().method_5438(pearlSlot);
        // Rechecks the slot after the move, in case it no longer holds a pearl.
        if (!pearl.method_31574(class_1802.field_8634)) {
            InventoryUtils.select(this.bot.method_31548(), this.prevSelected);
            this.prevSelected = -1;
            return false;
        }
        try {
            this.bot.field_13974.method_14256(this.bot, level, pearl, class_1268.field_5808);
        } catch (Exception ignored) {
            InventoryUtils.select(this.bot.method_31548(), this.prevSelected);
            this.prevSelected = -1;
            return false;
        }
        InventoryUtils.select(this.bot.method_31548(), this.prevSelected);
        this.prevSelected = -1;
        return true;
    }

    /**
     * Scans around the bot for a standable landing spot, preferring about four
     * blocks away in the direction away from the wall; falls back to a point
     * straight away from the wall.
     */
    private class_243 findPearlTarget(class_1937 level) {
        class_2338 origin = this.bot.method_24515();
        float awayYaw = awayFromWallYaw(level);
        class_243 best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        // Scans the square within PEARL_RADIUS. The horizSq check drops the bot's own column (0)
        // and the corners beyond the circle, keeping squared distances 1 to 25.
        for (int dx = -PEARL_RADIUS; dx <= PEARL_RADIUS; dx++) {
            for (int dz = -PEARL_RADIUS; dz <= PEARL_RADIUS; dz++) {
                double horizSq = dx * dx + dz * dz;
                if (horizSq < 1 || horizSq > PEARL_RADIUS * PEARL_RADIUS) {
                    continue;
                }
                // Heights run from 2 above to 2 below, so on equal scores the higher spot, scanned
                // first, wins because the comparison is strict.
                for (int dy = 2; dy >= -2; dy--) {
                    class_2338 stand = origin.method_10069(dx, dy, dz);
                    if (!isStandableLanding(level, stand)) {
                        continue;
                    }
                    double dist = Math.sqrt(horizSq);
                    // Peaks at 4 blocks: distance 4 scores 1.0, distance 5 scores 0.8, and
                    // distance 1 scores 0.4.
                    double distScore = 1.0 - Math.abs(dist - 4.0) / PEARL_RADIUS;
                    double dirX = dx / dist;
                    double dirZ = dz / dist;
                    double awayRad = Math.toRadians(awayYaw);
                    double awayX = -Math.sin(awayRad);
                    double awayZ = Math.cos(awayRad);
                    // Cosine between the spot's direction and the away direction, from -1 to 1.
                    // With awayYaw -90 the away vector is (1, 0): a spot at dx 4, dz 0 scores 1.0
                    // + 1.5 = 2.5, and dx -4 scores 1.0 - 1.5 = -0.5.
                    double alignScore = dirX * awayX + dirZ * awayZ;
                    double score = distScore + alignScore * 1.5;
                    if (score > bestScore) {
                        bestScore = score;
                        best = class_243.method_24953(stand);
                    }
                }
            }
        }
        if (best != null) {
            return best;
        }
        return fallbackPearlTarget();
    }

    /** Finds away-from-wall yaw by sampling which direction is most solid. */
    private float awayFromWallYaw(class_1937 level) {
        class_2338 feet = this.bot.method_24515();
        float bestWallYaw = this.bot.method_36454();
        int bestSolid = -1;
        // For each direction it counts how many of the bot's own block and the next two blocks are
        // solid at foot or head height, giving 0 to 3. A strictly higher count wins, so ties keep
        // the earlier direction.
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            int solid = 0;
            for (int d = 0; d <= 2; d++) {
                class_2338 check = feet.method_10079(dir, d);
                if (isSolidAt(level, check) || isSolidAt(level, check.method_10084())) {
                    solid++;
                }
            }
            if (solid > bestSolid) {
                bestSolid = solid;
                bestWallYaw = dir.method_10144();
            }
        }
        // With no solid block found, the bot's current yaw is returned unchanged.
        if (bestSolid <= 0) {
            return this.bot.method_36454(); // no wall detected, any direction is as good
        }
        // Adds 180 without wrapping; the trig in the callers accepts any angle.
        return bestWallYaw + 180f; // away from the thickest wall
    }

    /** A point four blocks away from the wall at the bot's height. */
    private class_243 fallbackPearlTarget() {
        float awayYaw = awayFromWallYaw(this.bot.method_51469());
        double rad = Math.toRadians(awayYaw);
        // Uses the same direction vector as the scoring: yaw 0 gives a point 4 blocks toward +z at
        // the bot's feet height.
        return new class_243(this.bot.method_23317() - Math.sin(rad) * 4.0, this.bot.method_23318(),
            this.bot.method_23321() + Math.cos(rad) * 4.0);
    }

    /** Safe landing: solid floor that isn't a cobweb, with two free non-cobweb blocks above. */
    private boolean isStandableLanding(class_1937 level, class_2338 stand) {
        class_2338 below = stand.method_10074();
        // The floor must have a collision shape. A web has none and can't be stood on, so the
        // floor, feet and head blocks each need a separate web check.
        if (level.method_8320(below).method_26220(level, below).method_1110()) {
            return false;
        }
        if (level.method_8320(below).method_27852(class_2246.field_10343)) {
            return false;
        }
        if (level.method_8320(stand).method_27852(class_2246.field_10343)) {
            return false;
        }
        if (!level.method_8320(stand).method_26220(level, stand).method_1110()) {
            return false;
        }
        if (!level.method_8320(stand.method_10084()).method_26220(level, stand.method_10084()).method_1110()) {
            return false;
        }
        return !level.method_8320(stand.method_10084()).method_27852(class_2246.field_10343);
    }

    // ------------------------------------------------------------------
    // Shared aim / block helpers
    // ------------------------------------------------------------------

    private void aimAtBlock(class_2338 pos) {
        class_243 c = class_243.method_24953(pos);
        double dx = c.field_1352 - this.bot.method_33571().field_1352;
        double dz = c.field_1350 - this.bot.method_33571().field_1350;
        // Straight above or below: look vertically.
        if (dx * dx + dz * dz <= 0.0025) {
            this.bot.method_36457(c.field_1351 > this.bot.method_23320() ? -90f : 90f);
            this.bot.field_6241 = this.bot.method_36454();
            return;
        }
        aimAtPoint(c);
    }

    private void aimAtPoint(class_243 point) {
        double dx = point.field_1352 - this.bot.method_33571().field_1352;
        double dy = point.field_1351 - this.bot.method_23320();
        double dz = point.field_1350 - this.bot.method_33571().field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Yaw is atan2(-dx, dz) in degrees: a target toward +z gives 0, a target toward +x gives
        // -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // Pitch is negative upward: a target 1 up and 1 away horizontally gives -45.
        float pitch = horiz > 0.05 ? (float) -Math.toDegrees(Math.atan2(dy, horiz)) : PEARL_PITCH;
        this.bot.method_36456(yaw);
        this.bot.method_36457(pitch);
        this.bot.field_6241 = yaw;
    }

    private static boolean isSolidAt(class_1937 level, class_2338 pos) {
        return !level.method_8320(pos).method_26220(level, pos).method_1110();
    }

    private int findWaterBucket() {
        // Searches slots 0–35 in order and returns the first match; the offhand is not included.
        for (int i = 0; i < 36; i++) {
            if (this.bot.method_31548().method_5438(i).method_31574(class_1802.field_8705)) {
                return i;
            }
        }
        return -1;
    }

    private int findPearl() {
        class_1661 inv = this.bot.method_31548();
        // The hotbar (0–8) is searched before the rest of the inventory (9–35); the first match is
        // returned.
        for (int i = 0; i < 9; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8634)) {
                return i;
            }
        }
        for (int i = 9; i < 36; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8634)) {
                return i;
            }
        }
        return -1;
    }
}
