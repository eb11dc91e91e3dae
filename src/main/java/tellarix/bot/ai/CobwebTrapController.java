package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.compat.McCompat;
import tellarix.util.BotCommands;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.WebPlacer;

/**
 * Places cobwebs in the target's path to slow them.
 *
 * TWO strategies:
 *
 *   - WebHit (EffectiveSettings.hitWeb) - a sprinting hit on the target,
 *     a short wait, then a web on the block where the target is predicted
 *     to land. {@link #tickHitWeb} drives this on the bot tick.
 *
 *   - Classic chase trap - when webHit is off, lay a web at the predicted
 *     spot a few blocks ahead of the target after a short windup.
 *
 * Placement goes through the server interaction manager as a block use.
 */
public final class CobwebTrapController {

    // === Classic chase trap ===
    private static final int PREDICT_TICKS = 4;
    private static final double TRAP_RANGE = 4.5;
    private static final int COOLDOWN_MIN = 600;
    private static final int COOLDOWN_MAX = 900;
    private static final float LOW_HP = 12.0f;
    private static final int COMBAT_START_DELAY = 300;
    private static final int WEB_BLOCKS_PEARL_TICKS = 20;
    private static final Random RNG = new Random();

    // === WebHit ===
    // Phase durations are ticks (20/s): WAIT after the hit, then PLACE
    // the web at the predicted landing spot.
    private static final int HIT_WAIT_TICKS = 2;
    private static final int HIT_PLACE_TIMEOUT = 26;
    private static final int HIT_WEB_CD_MIN = 140;
    private static final int HIT_WEB_CD_MAX = 220;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    /** Effective attack range for THIS bot, so WebHit acts at the attack
     *  gap instead of a duplicated constant. */
    private double hitWebRange() {
        return new EffectiveSettings(bot.method_5820()).attackRange();
    }

    // ----- WebHit state -----
    private enum HitWebPhase { NONE, WAIT, PLACE }
    private HitWebPhase hitPhase = HitWebPhase.NONE;
    private int hitTicks = 0;
    private class_1309 hitTarget = null;
    private class_2338 hitLanding = null;
    private int hitWebSlot = -1;
    private int hitPrevSlot = -1;
    /** Shared cooldown between ANY two web placements (classic trap
     *  OR webHit). */
    private int cooldown = 0;

    // === Last placed web ===
    private class_2338 placedPos = null;
    private long placedAtTick = 0;
    private static final int PLACED_WEB_TRACK_TICKS = 80; // ~4 s

    /** Combat delay before the classic trap may fire (webHit ignores it). */
    private int combatDelay = COMBAT_START_DELAY;

    /** Ticks remaining during which a web counts as just placed
     *  (see {@link #placedWebRecently}). */
    private int webBlockPearl = 0;

    // ===== Windup web placement =====
    // The classic trap selects the web slot and aims for
    // PLACE_WINDUP_TICKS ticks before placing - never select-and-place
    // in the same tick.
    private static final int PLACE_WINDUP_TICKS = 3;
    private static final int FAIL_RETRY_COOLDOWN = 60;

    private int placeWindup = 0;
    private class_2338 pendingTrapPos = null;
    private int pendingSlot = -1;
    private int prevSlot = -1;

    /** The bot is mid web placement and should hold position. */
    public boolean isPlacing() { return placeWindup > 0 || hitPhase != HitWebPhase.NONE; }

    // ===== Panic web state =====
    /** Panic web: web the target when it is at most this many blocks away. */
    private static final double PANIC_RANGE = 8.0;
    /** Ticks between panic webs. */
    private static final int PANIC_GAP = 20;
    /**
     * Starting at -PANIC_GAP lets the first panic web pass the gap check at world time 0.
     */
    private long lastPanicWeb = -PANIC_GAP;

    public CobwebTrapController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5820();
    }

    /**
     * Drive web placement on the bot tick (classic chase trap and webHit).
     * Returns true while it currently occupies the bot (hold movement).
     * {@code pearlSuppressesWeb} = a pearl is in flight/soon - defer new
     * web placement.
     */
    public boolean tick(class_1309 target, boolean wantCrit,
                        boolean pearlSuppressesWeb) {
        // A webHit sequence is running - keep it going.
        if (hitPhase != HitWebPhase.NONE) {
            // tickHitWeb decrements cooldown and webBlockPearl itself, and returning here skips
            // the decrements below, so each counter drops once per tick.
            return tickHitWeb();
        }
        if (!EffectiveSettings.of(botName).useCobwebs()) {
            // A windup cut off by the switch gives the slot back instead of holding the bot.
            if (placeWindup > 0) abortPending();
            return false;
        }
        class_1937 level = bot.method_51469();
        // Counters only run down while cobwebs are enabled, so turning them off freezes the
        // remaining cooldown.
        if (cooldown > 0) cooldown--;
        if (webBlockPearl > 0) webBlockPearl--;

        // A placement is mid-windup - keep aiming until it lands, or abort
        // if the slot or the spot became invalid.
        if (placeWindup > 0) {
            // Only hotbar slots 0-8 are valid here. The slot must still hold a cobweb, because the
            // stack can be used up or moved during the windup.
            if (pendingSlot < 0 || pendingSlot >= 9
                    || !bot.method_31548().method_5438(pendingSlot).method_31574(class_1802.field_8786)
                    || pendingTrapPos == null || !WebPlacer.open(level, pendingTrapPos)) {
                abortPending();
                return false;
            }
            // The slot is selected again on every windup tick in case something else changed the
            // selection in between.
            InventoryUtils.select(bot.method_31548(), pendingSlot);
            lookAt(pendingTrapPos);
            placeWindup--;
            // With PLACE_WINDUP_TICKS = 3 the web is placed on the third tick after the tick that
            // started the windup, never on that starting tick.
            if (placeWindup == 0) {
                placeCobwebNow(level);
            }
            return true;
        }

        // A pearl is imminent - don't start a new web.
        if (pearlSuppressesWeb) return false;
        expirePlacedWeb(level);

        if (target == null) return false;

        // Pick the strategy for this bot.
        if (EffectiveSettings.of(botName).hitWeb()) {
            // The webHit path ignores combatDelay and placedPos and only needs a zero cooldown,
            // reach within the attack range and line of sight.
            if (cooldown == 0
                    && bot.method_5739(target) <= hitWebRange()
                    && bot.method_6057(target)) {
                int webSlot = findCobweb();
                if (webSlot >= 0) {
                    // findCobweb may return a main-inventory slot (9-35). The hotbar index
                    // returned here replaces it.
                    webSlot = moveCobwebToHotbar(webSlot);
                    return beginHitWeb(target, webSlot);
                }
            }
            return false;
        }

        // WEB TRAP: lay a web where the target is predicted to be, within
        // TRAP_RANGE (the bot's place reach).

        if (combatDelay > 0) {
            // combatDelay only counts down on ticks that get this far: cobwebs enabled, no pearl
            // suppression, a target present and webHit off.
            combatDelay--;
            return false;
        }
        // Close enough to lay a web in reach AND put it in their path.
        if (bot.method_5739(target) > TRAP_RANGE) return false;
        // Needs line of sight; shouldTrap() decides whether the shot is
        // worth a web.
        if (!bot.method_6057(target)) return false;
        if (!shouldTrap(wantCrit)) return false;
        // One web at a time - wait for the cooldown and for the last web
        // to break or age out of the tracker.
        if (cooldown > 0 || placedPos != null) return false;

        int slot = findCobweb();
        if (slot < 0) return false;
        class_2338 trapPos = predictPosition(target);
        if (trapPos == null || !WebPlacer.open(level, trapPos)) return false;
        // The spot is also checked against TRAP_RANGE because the predicted position can be
        // farther away than the target itself.
        if (bot.method_73189().method_1022(class_243.method_24953(trapPos)) > TRAP_RANGE) return false;
        slot = moveCobwebToHotbar(slot);
        // The current slot is remembered before selecting the web, so placeCobwebNow or
        // abortPending can switch back to it.
        prevSlot = InventoryUtils.selected(bot.method_31548());
        // Select the web and aim; placement happens after the windup.
        pendingSlot = slot;
        pendingTrapPos = trapPos;
        InventoryUtils.select(bot.method_31548(), slot);
        lookAt(trapPos);
        placeWindup = PLACE_WINDUP_TICKS;
        return true;
    }

    private void placeCobwebNow(class_1937 level) {
        class_1661 inv = bot.method_31548();
        boolean placed = false;
        if (pendingTrapPos != null && pendingSlot >= 0) {
            class_1799 cobwebStack = inv.method_5438(pendingSlot);
            if (cobwebStack.method_31574(class_1802.field_8786) && WebPlacer.open(level, pendingTrapPos)) {
                lookAt(pendingTrapPos);
                class_243 hitVec = new class_243(
                        pendingTrapPos.method_10263() + 0.5,
                        pendingTrapPos.method_10264(),
                        pendingTrapPos.method_10260() + 0.5);
                class_3965 hit = new class_3965(
                        hitVec,
                        class_2350.field_11036,
                        pendingTrapPos.method_10074(),
                        false);
                bot.field_13974.method_14262(bot, level, cobwebStack, class_1268.field_5808, hit);
                McCompat.swing(bot, class_1268.field_5808);
                // Success is judged by reading the block at the spot afterwards, not by the result
                // of the use call.
                placed = level.method_8320(pendingTrapPos).method_27852(class_2246.field_10343);
            }
        }
        if (placed) {
            placedPos = pendingTrapPos;
            placedAtTick = level.method_75260();
            cooldown = rollWebCooldown();
            // Mark the web as just placed.
            webBlockPearl = WEB_BLOCKS_PEARL_TICKS;
        } else {
            // A failed attempt only waits FAIL_RETRY_COOLDOWN (60 ticks, 3 s) instead of the full
            // randomized cooldown.
            cooldown = FAIL_RETRY_COOLDOWN;
        }
        // The earlier slot is restored whether or not the web was placed.
        if (prevSlot >= 0) InventoryUtils.select(inv, prevSlot);
        pendingTrapPos = null;
        pendingSlot = -1;
        prevSlot = -1;
    }

    /**
     * Per-style multiplier on the randomized web cooldown, using the
     * bot's effective play style.
     */
    private float webCooldownScale() {
        return switch (EffectiveSettings.of(botName).playStyle()) {
            case AGGRESSIVE -> 1.6f;
            case DEFENSIVE -> 0.55f;
            case SAFE -> 0.7f;
            case BALANCED -> 0.85f;
            default -> 1.0f;
        };
    }

    /** Randomized cooldown before the next web (30-45 s base), scaled by
     *  play-style (clamped to a 2 s floor). */
    private int rollWebCooldown() {
        int span = COOLDOWN_MAX - COOLDOWN_MIN;
        // span + 1 makes the bound inclusive, so base is any tick count from 600 to 900 (30 to 45
        // s at 20 ticks/s).
        int base = COOLDOWN_MIN + RNG.nextInt(span + 1);
        // For example, AGGRESSIVE turns 600..900 into 960..1440 and DEFENSIVE into 330..495. With
        // the shown scales the 40-tick floor only applies to a scale below about 0.067.
        return Math.max(40, Math.round(base * webCooldownScale()));
    }

    private void expirePlacedWeb(class_1937 level) {
        if (placedPos == null) return;
        if (!level.method_8320(placedPos).method_27852(class_2246.field_10343)
                || level.method_75260() - placedAtTick >= PLACED_WEB_TRACK_TICKS) {
            placedPos = null;
        }
    }

    /** Abort the pending place windup: short retry cooldown, restore the
     *  slot. Used when the slot or space becomes invalid mid-windup. */
    private void abortPending() {
        cooldown = FAIL_RETRY_COOLDOWN;
        if (prevSlot >= 0) InventoryUtils.select(bot.method_31548(), prevSlot);
        placeWindup = 0;
        pendingTrapPos = null;
        pendingSlot = -1;
        prevSlot = -1;
    }

    /** Snap the head to the centre of a block. */
    private void lookAt(class_2338 pos) {
        if (pos == null) return;
        double dx = pos.method_10263() + 0.5 - bot.method_33571().field_1352;
        // A block above the reference point gives a positive dy and a negative pitch, because of
        // the minus sign below.
        double dy = pos.method_10264() + 0.5 - bot.method_33571().field_1351;
        double dz = pos.method_10260() + 0.5 - bot.method_33571().field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // With atan2(-dx, dz), a block straight along +z gives yaw 0 and one along +x gives yaw
        // -90.
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, horiz)));
        bot.field_6241 = bot.method_36454();
    }

    /**
     * Emergency web - places ONE web at the target's predicted position
     * in the SAME tick via a direct place, without the windup.
     *
     * Uses the shared web cooldown, won't stack on a tracked web and
     * requires a target in reach and sight. Returns true iff it placed.
     */
    public boolean tryEmergencyWeb(class_1309 target) {
        if (target == null) return false;
        if (!EffectiveSettings.of(botName).useCobwebs()) return false;
        class_1937 level = bot.method_51469();
        expirePlacedWeb(level);
        if (cooldown > 0 || placedPos != null || hitPhase != HitWebPhase.NONE || placeWindup > 0) return false;
        // Target must be in reach and in sight.
        if (bot.method_5739(target) > TRAP_RANGE) return false;
        if (!bot.method_6057(target)) return false;
        int slot = findCobweb();
        if (slot < 0) return false;
        class_2338 trapPos = predictPosition(target);
        if (trapPos == null || !WebPlacer.open(level, trapPos)) return false;
        if (bot.method_73189().method_1022(class_243.method_24953(trapPos)) > TRAP_RANGE) return false;
        // Direct same-tick place - no windup.
        slot = moveCobwebToHotbar(slot);
        int prev = InventoryUtils.selected(bot.method_31548());
        // placeCobwebAt reads its slot from hitWebSlot, so this borrows the field for one call.
        // The hitPhase check above guarantees no webHit sequence owns it, and it is cleared
        // straight after.
        hitWebSlot = slot;
        boolean placed = placeCobwebAt(level, trapPos);
        hitWebSlot = -1;
        // Restore the previously selected slot.
        InventoryUtils.select(bot.method_31548(), prev);
        if (placed) {
            placedPos = trapPos;
            placedAtTick = level.method_75260();
            webBlockPearl = WEB_BLOCKS_PEARL_TICKS;
            cooldown = rollWebCooldown();
        } else {
            cooldown = FAIL_RETRY_COOLDOWN;
        }
        return placed;
    }

    /**
     * Panic web - throws one web at the target's predicted position when
     * it is within PANIC_RANGE and in sight.
     *
     * Never re-webs a target already standing in a web, is gated by
     * PANIC_GAP and restores the selected slot immediately.
     */
    public boolean tryPanicWeb(class_1309 target) {
        if (target == null || !target.method_5805()) return false;
        EffectiveSettings eff = EffectiveSettings.of(botName);
        if (!eff.panicWeb() || !eff.useCobwebs()) return false;
        class_1937 level = bot.method_51469();
        long now = level.method_75260();
        if (now - lastPanicWeb < PANIC_GAP) return false;
        if (hitPhase != HitWebPhase.NONE || placeWindup > 0) return false;
        if (bot.method_5739(target) > PANIC_RANGE) return false;
        if (!bot.method_6057(target)) return false;

        // Don't re-web a target already trapped in a web.
        if (level.method_8320(target.method_24515()).method_27852(class_2246.field_10343)) return false;

        int slot = findCobweb();
        if (slot < 0) return false;
        // Place at the predicted position so the web lands where the
        // target is going.
        class_2338 trapPos = predictPosition(target);
        if (trapPos == null || !WebPlacer.open(level, trapPos)) return false;
        if (bot.method_73189().method_1022(class_243.method_24953(trapPos)) > TRAP_RANGE) return false;
        // The gap is consumed before placing, so a failed placement still waits PANIC_GAP ticks.
        // This path never checks or sets the shared cooldown and does not look at placedPos.
        lastPanicWeb = now;
        expirePlacedWeb(level);
        slot = moveCobwebToHotbar(slot);
        int prev = InventoryUtils.selected(bot.method_31548());
        // Same borrow of hitWebSlot as in tryEmergencyWeb. hitPhase is NONE here, so no running
        // webHit sequence is disturbed.
        hitWebSlot = slot;
        boolean placed = placeCobwebAt(level, trapPos);
        hitWebSlot = -1;
        InventoryUtils.select(bot.method_31548(), prev);
        if (placed) {
            placedPos = trapPos;
            placedAtTick = now;
            webBlockPearl = WEB_BLOCKS_PEARL_TICKS;
        }
        return placed;
    }

    /** True while the bot's own web was just laid. */
    public boolean placedWebRecently() {
        return webBlockPearl > 0;
    }

    /**
     * placedPos, placedAtTick, webBlockPearl and lastPanicWeb are left as they are, so a web
     * placed before the reset still blocks the classic trap.
     */
    public void reset() {
        cooldown = 0;
        combatDelay = COMBAT_START_DELAY;
        placeWindup = 0;
        pendingTrapPos = null;
        pendingSlot = -1;
        prevSlot = -1;
        hitPhase = HitWebPhase.NONE;
        hitTicks = 0;
        hitTarget = null;
        hitLanding = null;
        hitWebSlot = -1;
        hitPrevSlot = -1;
    }

    // ==========================================================
    // WebHit
    // ==========================================================

    private boolean beginHitWeb(class_1309 target, int webSlot) {
        hitTarget = target;
        hitWebSlot = webSlot;
        hitPrevSlot = InventoryUtils.selected(bot.method_31548());
        lookAtEntity(target);
        // Sprint into the hit; the WAIT phase stops sprinting again.
        bot.method_5728(true);
        BotCommands.setSprinting(server, botName, true);
        // Sync equipment right before the attack.
        EquipmentSync.syncNow(bot);
        bot.method_7324(target);
        McCompat.swing(bot, class_1268.field_5808);
        hitPhase = HitWebPhase.WAIT;
        hitTicks = 0;
        return true;
    }

    private boolean tickHitWeb() {
        if (cooldown > 0) cooldown--;
        if (webBlockPearl > 0) webBlockPearl--;
        // hitTicks counts ticks within the current phase. It is reset to 0 when WAIT switches to
        // PLACE.
        hitTicks++;
        if (hitTarget == null || !hitTarget.method_5805()) {
            endHitWeb(FAIL_RETRY_COOLDOWN);
            return false;
        }
        switch (hitPhase) {
            case WAIT -> {
                // Stop moving and sprinting, then predict the landing spot
                // once HIT_WAIT_TICKS have passed.
                BotCommands.stopMoving(server, botName);
                bot.method_5728(false);
                // With HIT_WAIT_TICKS = 2, the landing spot is predicted on the second tick after
                // the hit.
                if (hitTicks >= HIT_WAIT_TICKS) {
                    class_2338 landing = predictLanding(hitTarget);
                    if (landing == null) {
                        endHitWeb(FAIL_RETRY_COOLDOWN);
                        return false;
                    }
                    hitLanding = landing;
                    hitPhase = HitWebPhase.PLACE;
                    hitTicks = 0;
                }
                return true;
            }
            case PLACE -> { return tickHitWebPlace(); }
            // Only reached if hitPhase is NONE, which tick() does not send here. The state is
            // reset with the retry cooldown.
            default -> { endHitWeb(FAIL_RETRY_COOLDOWN); return false; }
        }
    }

    /** Move in range, then place the web at the predicted landing spot. */
    private boolean tickHitWebPlace() {
        class_1937 level = bot.method_51469();
        if (hitLanding == null || !WebPlacer.open(level, hitLanding)) {
            endHitWeb(FAIL_RETRY_COOLDOWN);
            return false;
        }
        class_1661 inv = bot.method_31548();
        if (hitWebSlot < 0 || hitWebSlot >= 9
                || !inv.method_5438(hitWebSlot).method_31574(class_1802.field_8786)) {
            // If the slot no longer holds a cobweb, another web is looked up and moved to the
            // hotbar instead of giving up.
            int s = findCobweb();
            if (s < 0) { endHitWeb(FAIL_RETRY_COOLDOWN); return false; }
            hitWebSlot = moveCobwebToHotbar(s);
        }
        InventoryUtils.select(inv, hitWebSlot);
        lookAt(hitLanding);
        double distance = bot.method_73189().method_1022(class_243.method_24953(hitLanding));
        if (distance > TRAP_RANGE) {
            moveTowardLanding();
            // The PLACE timeout is only checked while the spot is out of reach: 26 ticks from the
            // start of PLACE, about 1.3 s.
            if (hitTicks >= HIT_PLACE_TIMEOUT) {
                endHitWeb(FAIL_RETRY_COOLDOWN);
                return false;
            }
            return true;
        }
        BotCommands.stopMoving(server, botName);
        if (placeCobwebAt(level, hitLanding)) {
            webBlockPearl = WEB_BLOCKS_PEARL_TICKS;
            // A successful webHit waits 140 to 220 ticks, both ends included. It does not set
            // placedPos, so the classic trap is not blocked by this web.
            endHitWeb(HIT_WEB_CD_MIN + RNG.nextInt(HIT_WEB_CD_MAX - HIT_WEB_CD_MIN + 1));
        } else {
            endHitWeb(FAIL_RETRY_COOLDOWN);
        }
        return true;
    }

    /** Keep chasing during the WebHit PLACE phase until the landing block
     *  is within reach. */
    private void moveTowardLanding() {
        double dx = hitLanding.method_10263() + 0.5 - bot.method_23317();
        double dz = hitLanding.method_10260() + 0.5 - bot.method_23321();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        bot.method_36456(yaw);
        bot.field_6241 = yaw;
        BotCommands.setSprinting(server, botName, true);
        BotCommands.moveForward(server, botName);
    }

    /** Simulate the target's motion and return the first open block with
     *  ground below where it comes down, or null. */
    private class_2338 predictLanding(class_1309 target) {
        class_1937 level = bot.method_51469();
        double px = target.method_23317(), py = target.method_23318(), pz = target.method_23321();
        class_243 v = target.method_18798();
        double vx = v.field_1352, vy = v.field_1351, vz = v.field_1350;
        // The simulation covers at most 40 ticks (2 s). A target that has not come down by then
        // gives null.
        for (int t = 0; t < 40; t++) {
            // Per simulated tick: 0.08 gravity and then 0.98 drag on vertical speed, so from rest
            // vy is -0.0784 after one tick. Horizontal speed is scaled by 0.91 after each move.
            vy -= 0.08;
            vy *= 0.98;
            px += vx; py += vy; pz += vz;
            vx *= 0.91; vz *= 0.91;
            // Only falling ticks count, so a target that is still rising is never webbed at the
            // top of its jump.
            if (vy >= 0.0) continue; // ascending - not a landing yet
            class_2338 foot = class_2338.method_49637(px, py, pz);
            class_2338 below = foot.method_10074();
            boolean groundBelow =
                    !level.method_8320(below).method_26220(level, below).method_1110();
            // Spots that overlap the bot's grown box are skipped and the search goes on along the
            // path.
            if (groundBelow && WebPlacer.open(level, foot) && !overlapsBot(foot)) {
                return foot;
            }
        }
        return null;
    }

    private boolean placeCobwebAt(class_1937 level, class_2338 pos) {
        class_1661 inv = bot.method_31548();
        if (hitWebSlot < 0 || hitWebSlot >= 9) return false;
        class_1799 web = inv.method_5438(hitWebSlot);
        if (!web.method_31574(class_1802.field_8786) || !WebPlacer.open(level, pos)) return false;
        // The block use places what the hand holds, so the web's slot is selected first.
        InventoryUtils.select(inv, hitWebSlot);
        lookAt(pos);
        class_243 hitVec = new class_243(
                pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        class_3965 hit = new class_3965(
                hitVec, class_2350.field_11036, pos.method_10074(), false);
        bot.field_13974.method_14262(bot, level, web, class_1268.field_5808, hit);
        McCompat.swing(bot, class_1268.field_5808);
        return level.method_8320(pos).method_27852(class_2246.field_10343);
    }

    private void lookAtEntity(class_1309 target) {
        double dx = target.method_23317() - bot.method_23317();
        double dy = target.method_23318() + target.method_5751() - bot.method_23320();
        double dz = target.method_23321() - bot.method_23321();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, horiz)));
        bot.field_6241 = bot.method_36454();
    }

    private void endHitWeb(int cooldownTicks) {
        BotCommands.stopMoving(server, botName);
        BotCommands.setSprinting(server, botName, false);
        bot.method_5728(false);
        // hitPrevSlot is only restored when it is a hotbar index, 0-8.
        if (hitPrevSlot >= 0 && hitPrevSlot < 9) {
            InventoryUtils.select(bot.method_31548(), hitPrevSlot);
        }
        hitPhase = HitWebPhase.NONE;
        hitTicks = 0;
        hitTarget = null;
        hitLanding = null;
        hitWebSlot = -1;
        hitPrevSlot = -1;
        // Math.max means ending a sequence can lengthen a running cooldown but never shorten it.
        cooldown = Math.max(cooldown, cooldownTicks);
    }

    // ==========================================================
    // Classic trap internals
    // ==========================================================

    private int moveCobwebToHotbar(int slot) {
        return InventoryUtils.moveToHotbarSafe(bot.method_31548(), slot);
    }

    /** Trap when the bot is at low health or a crit is wanted. */
    private boolean shouldTrap(boolean wantCrit) {
        return bot.method_6032() <= LOW_HP || wantCrit;
    }

    /** Ground spot ahead of the target, predicted PREDICT_TICKS ticks from
     *  its movement. Scans down up to 4 blocks for a cell with ground
     *  below, no higher than one block above the bot. Returns null when
     *  nothing is found or the spot would overlap the bot. */
    private class_2338 predictPosition(class_1309 target) {
        class_243 vel = target.method_60478();
        double fx = target.method_23317() + vel.field_1352 * PREDICT_TICKS;
        double fz = target.method_23321() + vel.field_1350 * PREDICT_TICKS;
        class_1937 level = bot.method_51469();
        class_2338 start = class_2338.method_49637(fx, target.method_23318(), fz);
        int maxY = bot.method_31478() + 1;
        // The scan starts at the target's foot height and goes down at most 4 blocks, five cells
        // in all.
        for (int dy = 0; dy <= 4; dy++) {
            class_2338 candidate = start.method_10087(dy);
            // Cells more than one block above the bot are skipped, and the scan goes on downward
            // instead of stopping.
            if (candidate.method_10264() > maxY) continue;
            class_2338 below = candidate.method_10074();
            boolean groundBelow =
                !level.method_8320(below).method_26220(level, below).method_1110();
            if (groundBelow) {
                // The first cell with ground below decides the result. If it overlaps the bot the
                // method returns null rather than trying lower cells.
                return overlapsBot(candidate) ? null : candidate;
            }
        }
        return null;
    }

    /** Does the block at {@code pos} overlap the bot's bounding box grown
     *  by 0.3? Keeps the bot from webbing its own feet. */
    private boolean overlapsBot(class_2338 pos) {
        // The 0.3 margin on every side rejects blocks that the bot only touches or nearly touches.
        return new class_238(pos).method_994(bot.method_5829().method_1014(0.3));
    }

    private int findCobweb() {
        // Hotbar slots 0-8 come first, so no slot move is needed when a hotbar web exists. Slots
        // 9-35 are searched only after that.
        for (int i = 0; i < 9; i++) {
            if (bot.method_31548().method_5438(i).method_31574(class_1802.field_8786)) return i;
        }
        for (int i = 9; i < 36; i++) {
            if (bot.method_31548().method_5438(i).method_31574(class_1802.field_8786)) return i;
        }
        return -1;
    }
}
