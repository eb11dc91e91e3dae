package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4174;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.compat.McCompat;
import tellarix.util.BotCommands;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.LedgeGuard;
import tellarix.util.SwapEngine;
import tellarix.util.VexLog;
import tellarix.voice.VoiceLines;

/**
 * Controls healing for a bot.
 *
 * <p>Decides WHEN to heal (low HP, low hunger, sync requests, distance
 * openings) and runs the eating sequence, moving the bot while it eats
 * (fleeing, holding ground, closing in, or an air heal with a wind charge).
 *
 * <p>In advanced mode a fleeing bot may first buy a heal gap with a pearl,
 * a web or a knockback hit.
 */
public final class HealingController {

    private final class_3222 bot;

    /** Lower bound of the HP at which the bot is considered healed. */
    private static final float SAFE_HP = 14.0f;

    /** Set while the bot's shield is broken; raises the heal threshold. */
    private boolean shieldBroken = false;

    /** Shield state changed — a broken shield makes the bot heal earlier. */
    public void setShieldBroken(boolean v) { shieldBroken = v; }

    /** Extra HP added to the heal threshold while the shield is broken. */
    private float shieldBrokenBonus() {
        // Adds 4 HP to the heal trigger while the shield is broken; for example, a retreat HP of 8
        // becomes 12.
        return shieldBroken ? 4.0f : 0.0f;
    }

    /** HP at which retreat/heal is triggered. */
    private float lowHpThreshold() {
        return lowHpThreshold(0.0f);
    }

    /**
     * HP at which retreat/heal is triggered, boosted by shield-broken bonus
     * and an optional extra (when behind the target on HP).
     */
    private float lowHpThreshold(float extra) {
        // Worked example: retreat HP 8, plus 4 for a broken shield, plus 2 for being behind on HP,
        // gives 14.
        float want = EffectiveSettings.of(botName).retreatHp(bot)
                + shieldBrokenBonus() + extra;
        // Capped one below max HP so a bot at full health never counts as low. With 20 max HP the
        // cap is 19.
        return Math.min(want, bot.method_6063() - 1.0f);
    }

    /**
     * HP we must hit before ending a heal — kept above the trigger threshold
     * so the bot doesn't bounce straight back into healing.
     */
    private float safeHp() {
        // Uses the threshold without the HP-behind extra, so the exit target does not shift with
        // the target's HP.
        float trigger = lowHpThreshold();
        // At least SAFE_HP and at least 4 above the trigger, never above max HP. A trigger of 8
        // gives 14, a trigger of 12 gives 16, and with 10 max HP the result is 10.
        return Math.min(Math.max(SAFE_HP, trigger + 4.0f), bot.method_6063());
    }

    private final MinecraftServer server;
    private final String botName;

    private boolean isHealing = false;

    /** Currently eating for hunger only. */
    private boolean hungerOnlyHeal = false;

    /**
     * The current heal ends right after one item is consumed — no regen
     * waiting, no extra eats. Armed when the bot is ahead on HP or healing
     * at distance.
     */
    private boolean oneGapMode = false;

    /** Current heal includes retreat movement. */
    private boolean retreatEnabled = false;

    /**
     * Ticks spent healing. Past {@link #MAX_HEAL_TICKS} the heal is abandoned.
     */
    private int healTicks = 0;

    /** Slot of the item being eaten (-1 = none). */
    private int eatingSlot = -1;

    /**
     * Ticks the eat has been stalled by an active shield block. Past
     * {@link #EAT_TIMEOUT} the heal is aborted.
     */
    private int shieldStallTicks = 0;

    /** Ticks since eating started; used for stuck detection. */
    private int eatingTicks = 0;

    /** Stack size when eating started — eat completes when it drops. */
    private int eatingStartCount = 0;

    /** Re-entry lockout ticks after an aborted heal. */
    private int reentryCd = 0;

    /** Force-consume already triggered for the current item. */
    private boolean forceConsumed = false;

    /** Brief pause between eats so the bot doesn't chain-eat. */
    private int eatCooldownLeft = 0;

    /** Max ticks allowed to heal before aborting (20s). */
    private static final int MAX_HEAL_TICKS = 400;

    /** Ticks to eat before force-consuming. */
    private static final int FORCE_CONSUME_TICKS = 40;

    /** Max eat ticks before giving up on the current item and trying another. */
    private static final int EAT_TIMEOUT = 80;

    /** Cooldown between consecutive eats. */
    private static final int EAT_COOLDOWN_TICKS = 20;

    /** Food level at or below which the bot eats for hunger. */
    private static final int HUNGER_EAT_THRESHOLD = 10;

    /** Food level treated as full. */
    private static final int HUNGER_FULL_THRESHOLD = 16;

    public HealingController(class_3222 bot, MinecraftServer server) {
        this.bot        = bot;
        this.server     = server;
        // The name is read once here; every settings lookup and bot command in this class is keyed
        // by it.
        this.botName    = bot.method_5820();
    }

    // ── Public API ──

    public boolean isHealing() { return isHealing; }

    /** In retreat (healing) state. */
    public boolean isRetreating() { return isHealing; }

    /** Abort the current heal. */
    public void abortHealing() {
        exitHealing();
    }

    /** Abort the current heal and block re-entry for at least {@code ticks}. */
    public void forceAbortWithLockout(int ticks) {
        // Uses max so a shorter lockout never cuts short a longer one that is already running.
        reentryCd = Math.max(reentryCd, ticks);
        exitHealing();
    }

    /**
     * A sync ended: heal on the next tick if the bot is more than a heart
     * below max HP.
     */
    private boolean syncHealRequested = false;
    public void requestSyncHeal() { syncHealRequested = true; }

    /** Food level at or below which the bot is starving. */
    private static final int STARVING_LEVEL = 6;

    /** Bot is starving (hunger bar near empty). */
    public boolean starving() {
        return bot.method_7344().method_7586() <= STARVING_LEVEL;
    }

    /** Internal tick. Returns true when actively healing/retreating/eating. */
    public boolean tick(boolean inCombat, class_1309 target, boolean crystalling) {
        float hp     = bot.method_6032();
        int   hunger = bot.method_7344().method_7586();
        // The request is cleared every tick, whether or not it starts a heal. It only counts on
        // the tick after it is made.
        boolean syncReq = syncHealRequested;
        syncHealRequested = false;
        // Counts down before the crystalling early return, so it keeps running while crystalling.
        if (gapBuyCooldown > 0) gapBuyCooldown--;

        // While crystalling with a totem in stock, healing is skipped unless
        // the bot is starving.
        if (crystalling && countTotems() >= 1 && !starving()) {
            if (isHealing) exitHealing();
            return false;
        }

        if (reentryCd > 0) reentryCd--;

        if (!isHealing) {
            // Re-entry lockout: only critical HP or starving overrides it.
            if (reentryCd > 0 && hp > 6.0f && !starving()) return false;

            // HP comparison with the target: when behind, heal early; when
            // ahead, take a single quick heal and return to pressure.
            float hpBoost   = 0.0f;
            boolean hpAhead = false;
            if (target != null && target.method_5805()) {
                float theirHp = target.method_6032();
                // Behind by more than 4 HP raises the trigger by 2. Ahead by more than 2 HP marks
                // a one-item heal instead.
                if (hp + 4f < theirHp)      hpBoost = 2.0f;  // HP-behind: heal early
                else if (hp > theirHp + 2.0f) hpAhead = true; // HP-ahead
            }

            boolean lowHp = hp <= lowHpThreshold(hpBoost);
            boolean lowHunger  = hunger <= HUNGER_EAT_THRESHOLD;
            // Sync request heals unless the bot is nearly topped off.
            boolean syncHeal = syncReq && hp < bot.method_6063() - 2.0f && hp < safeHp();

            // Skips healing while the target has 4 HP or less, as long as the bot has more than 6
            // HP and is not hungry.
            if (target != null && target.method_5805() && target.method_6032() <= 4f
                    && hp > 6.0f && !lowHunger) {
                // Target is nearly dead: finish it instead of eating.
                return false;
            }

            // Distance heal: the target is far away, so a single heal is cheap.
            final double DISTANCE_HEAL_RANGE = 10.0;
            // Only applies when no other trigger fired and the target is at least 10 blocks away.
            // The bot must also be at least 4 HP below max, so a bot that is almost full keeps
            // fighting.
            boolean distanceHeal = !lowHp && !lowHunger && !syncHeal
                    && target != null && target.method_5805()
                    && bot.method_5739(target) >= DISTANCE_HEAL_RANGE
                    && hp <= bot.method_6063() - 4.0f // topped off: hold the line
                    && hp < safeHp();
            boolean hasTriggers =
                    lowHp || lowHunger || syncHeal || distanceHeal;
            if (hasTriggers) {
                // Hunger-only heal eats regular food so golden apples
                // stay in the stock for real damage.
                boolean hungerOnly = lowHunger && !lowHp && !syncHeal;
                // Air-heal option: never for hunger-only heals.
                boolean airHealNow = !hungerOnly && inCombat && canAirHeal(target);
                int slot = hungerOnly ? findBestRegularFood(-1) : findBestFood();
                if (hungerOnly && slot < 0) slot = findBestFood();
                // With no food at all, no heal starts and this tick returns false below.
                if (slot >= 0) {
                    // Movement away from the target needs all three: low HP, retreat enabled in
                    // settings, and being in combat.
                    boolean retreat = lowHp && EffectiveSettings.of(botName).retreat() && inCombat;
                    hungerOnlyHeal = hungerOnly;
                    // HP-lead and distance heals stop after one item; hunger-only heals never do.
                    oneGapMode = (hpAhead || distanceHeal) && !hungerOnly;
                    // Flee only for a real low-HP retreat, not for the
                    // HP-lead or distance heals.
                    boolean useRetreat = retreat && !hpAhead && !distanceHeal;
                    // Advanced mode: buy a heal gap before fleeing, unless
                    // the retreat was ordered or an air heal is used.
                    if (useRetreat && !airHealNow
                            && !EffectiveSettings.of(botName).retreatOrdered()
                            && EffectiveSettings.of(botName).healingMode()
                            == BotSettings.HealingMode.ADVANCED
                            && target != null) {
                        // Called before enterHealing, so a pearl or hit happens before the eat
                        // starts. Its result is not used, and the heal starts either way.
                        buyHealingGap(target);
                    }
                    enterHealing(slot, useRetreat);
                    // Set after enterHealing, so it only takes effect when a heal has actually
                    // started this tick.
                    airHeal = airHealNow;
                }
            }
        }

        if (!isHealing) return false;

        // ── Healing / retreating ──

        healTicks++;
        // A hunger-only heal ends once food is above 10. Any other heal ends at safeHp(), even if
        // hunger is still low.
        boolean healDone = hungerOnlyHeal
                ? hunger > HUNGER_EAT_THRESHOLD
                : hp >= safeHp();
        if (healDone) {
            exitHealing();
            return false;
        }

        // 400 ticks is 20 seconds. A timeout adds a 60-tick lockout so the bot does not go
        // straight back into a heal.
        if (healTicks > MAX_HEAL_TICKS) {
            TellaRix.LOGGER
                    .warn("[TellaRix] '{}' heal timed out.",
                            botName);
            reentryCd = 60;
            exitHealing();
            return false;
        }

        // Movement runs before eating each tick, and only one movement mode runs.
        if (airHeal) {
            tickAirHeal(target);
        } else {
            tickRetreat(target);
        }

        // Can end the heal itself, so the result is read from isHealing rather than returning
        // true.
        tickEating();
        return isHealing;
    }

    /** Reset state. Called on combat end or external abort. */
    public void reset() {
        exitHealing();
    }

    /** How many totems the bot carries (slots 0–40, offhand included). */
    private int countTotems() {
        class_1661 inv = bot.method_31548();
        int n = 0;
        // Checks every slot from 0 to 40, so the totem count includes the armor slots as well as
        // the offhand.
        for (int i = 0; i <= 40; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8288)) {
                n++;
            }
        }
        return n;
    }

    // ── Air-heal: jump + wind charge launch, eat while airborne ──

    /** True while the current heal uses the air-heal movement. */
    private boolean airHeal = false;

    /** Launches already spent during this heal. */
    private int airLaunches = 0;

    /** Ticks spent on the ground before the current launch. */
    private int airPrepTicks = 0;

    /** Cap on launches per heal. */
    private static final int AIR_HEAL_MAX_LAUNCHES = 3;

    /** Max distance to the target for an air heal. */
    private static final double AIR_HEAL_RANGE = 16.0;

    /** Ticks to stand still on the ground before launching. */
    private static final int AIR_PREP_TICKS = 1;

    /** Max drop the bot walks off while moving on the ground. */
    private static final int SAFE_DROP = 4;

    /** Pursuit stops within this distance of the target. */
    private static final double PURSUE_HOLD_DIST = 6.0;

    /** Beyond this distance the bot closes back in on the target. */
    private static final double PURSUE_FAR_DIST = 16.0;

    /** Ticks the target must be moving away before it counts as fleeing. */
    private static final int FLEE_CONFIRM_TICKS = 4;

    /** Is this bot using the air-heal option right now? */
    public boolean isAirHealing() {
        return isHealing && airHeal;
    }

    /**
     * Air heal needs a live target in range, free movement (no water, lava,
     * elytra or vehicle), a mace and a wind charge in the inventory, and
     * headroom. Moves the wind charge into the hotbar when needed.
     */
    private boolean canAirHeal(class_1309 target) {
        // An air heal is limited to targets within 16 blocks.
        if (target == null || !target.method_5805() || bot.method_5739(target) > AIR_HEAL_RANGE) {
            return false;
        }
        if (bot.method_5799() || bot.method_5771() || bot.method_6128() || bot.method_5765()) {
            return false;
        }
        class_1661 inv = bot.method_31548();
        int mace = -1;
        int charge = -1;
        // Only main inventory slots 0 to 35 are searched. The mace only has to be present and is
        // never selected here.
        for (int i = 0; i < 36; i++) {
            class_1799 st = inv.method_5438(i);
            if (mace < 0 && st.method_31574(class_1802.field_49814)) mace = i;
            if (charge < 0 && st.method_31574(class_1802.field_49098)) charge = i;
        }
        if (mace < 0 || charge < 0 || !roomAbove()) return false;
        // Side effect: a wind charge outside the hotbar is moved in, because launching needs it in
        // slots 0 to 8.
        if (charge > 8) {
            InventoryUtils.moveToHotbarSafe(inv, charge);
        }
        return true;
    }

    /** Three blocks above the bot's head are free of collision. */
    private boolean roomAbove() {
        // Starts two blocks above the feet block, so the blocks checked are 2, 3 and 4 above the
        // feet.
        class_2338 head = bot.method_24515().method_10086(2);
        for (int up = 0; up < 3; up++) {
            class_2338 p = head.method_10086(up);
            if (!bot.method_51469().method_8320(p).method_26220(bot.method_51469(), p).method_1110()) {
                return false;
            }
        }
        return true;
    }

    /** Index of a wind charge stack in the hotbar (0–8), or -1. */
    private int hotbarWindCharge() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 9; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_49098)) return i;
        }
        return -1;
    }

    private void tickAirHeal(class_1309 target) {
        // Launches only start from the ground. Once airborne, the bot just steers.
        if (bot.method_24828()) {
            // No wind charge, launches used up or no headroom → plain
            // ground retreat instead.
            boolean canLaunch = airLaunches < AIR_HEAL_MAX_LAUNCHES
                    && roomAbove();
            // Rechecked on every grounded tick because launches can use up the charges or the
            // space above can close.
            int wcSlot = canLaunch ? hotbarWindCharge() : -1;
            if (wcSlot < 0) {
                tickRetreat(target);
                return;
            }
            // Stand still before the launch.
            BotCommands.stopMoving(server, botName);
            clearSprint();
            // With AIR_PREP_TICKS = 1, the first grounded tick only stops the bot and the second
            // tick launches.
            if (airPrepTicks++ < AIR_PREP_TICKS) return;
            airPrepTicks = 0;

            // Jump and wind charge in the same tick.
            if (SwapEngine.sameTickJumpAndWc(server, bot, wcSlot)) {
                // Only a successful launch counts toward the cap of 3. A failed attempt is retried
                // on the next grounded cycle.
                airLaunches++;
            }
            return;
        }
        // Reset in the air so every landing starts its stand-still delay over again.
        airPrepTicks = 0;
        // Airborne: drift toward the target at walk pace.
        if (target != null && target.method_5805()) {
            double dx = target.method_23317() - bot.method_23317();
            double dz = target.method_23321() - bot.method_23321();
            // Yaw that faces from the bot toward the target on the horizontal plane.
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            bot.method_36456(yaw); bot.field_6241 = yaw;
            // 2.25 is 1.5 squared, so the bot stops drifting once it is within 1.5 m horizontally.
            if (dx * dx + dz * dz > 2.25) { // > 1.5 m
                BotCommands.moveForward(server, botName);
            } else {
                BotCommands.stopMoving(server, botName);
            }
        } else {
            BotCommands.stopMoving(server, botName);
        }
    }

    // ── Retreat movement ──

    /** Distance at which a fleeing bot stops and eats in place. */
    private static final double RETREAT_SAFE_DIST = 12.0;

    /**
     * Movement while eating: flee from a close target, stand at a safe
     * distance, and close back in on a target that is far away or confirmed
     * to be running off.
     */
    private void tickRetreat(class_1309 target) {
        // Heals without retreat, and heals with no target, keep the bot standing still.
        if (!retreatEnabled || target == null) {
            BotCommands.stopMoving(server, botName);
            clearSprint();
            return;
        }

        // Track whether the target is actually fleeing (moving away from us).
        if (isTargetFleeing(target)) {
            targetFleeingTicks++;
        } else {
            targetFleeingTicks = 0;
        }

        double dist = bot.method_5739(target);
        boolean farAway = dist > PURSUE_FAR_DIST;

        // Unless the target is past 16 blocks or has moved away for 4 ticks in a row, the bot
        // backs off to 12 blocks and eats there instead of following.
        if (!farAway && targetFleeingTicks < FLEE_CONFIRM_TICKS) {
            if (dist >= RETREAT_SAFE_DIST) {
                // Far enough to eat; not fleeing → stand ground.
                BotCommands.stopMoving(server, botName);
                clearSprint();
            } else {
                fleeFrom(target);
            }
            return;
        }

        // Target far away or running off: follow it, holding a short gap.
        if (dist > PURSUE_HOLD_DIST) {
            pursueToward(target);
        } else {
            BotCommands.stopMoving(server, botName);
            clearSprint();
        }
    }

    private int targetFleeingTicks = 0;

    /**
     * Is the target moving away from the bot? Compares the target's
     * horizontal velocity with the direction from the bot to the target.
     */
    private boolean isTargetFleeing(class_1309 target) {
        class_243 targetVel = target.method_18798();
        double speed = Math.hypot(targetVel.field_1352, targetVel.field_1350);
        // Horizontal speed below 0.08 per tick counts as standing still, which filters out small
        // drift.
        if (speed < 0.08) return false; // barely moving — not fleeing

        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        double dist = Math.hypot(dx, dz);
        // Avoids dividing by zero when the two are in the same column.
        if (dist < 0.01) return false;

        // Cosine between the target's velocity and the direction away from the bot.
        double dot = (targetVel.field_1352 * dx + targetVel.field_1350 * dz) / (speed * dist);
        // A cosine above 0.5 means the velocity is within 60 degrees of pointing straight away
        // from the bot.
        return dot > 0.5; // moving away from the bot
    }

    /** Walk toward the target without sprinting, stopping before dangerous drops. */
    private void pursueToward(class_1309 target) {
        // Sprint is cleared even while moving, so the bot walks while it eats.
        clearSprint();
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        bot.method_36456(yaw);
        bot.field_6241 = yaw;
        // Refuses to step toward a drop deeper than 4 blocks, even if that means stopping short of
        // the target.
        if (LedgeGuard.wouldFallDangerously(bot, dx, dz, SAFE_DROP)) {
            BotCommands.stopMoving(server, botName);
            return;
        }
        maybeStepJump(yaw);
        BotCommands.moveForward(server, botName);
    }

    /** Yaw offsets tried around the ideal flee direction, nearest first. */
    private static final float[] FLEE_OFFSETS = {0.0F, 25.0F, -25.0F, 50.0F, -50.0F, 75.0F, -75.0F, 105.0F, -105.0F,
            135.0F, -135.0F};
    private static final int OFFHAND_SLOT = 40;

    /** Walk away from the threat along the first open direction; jump in place if none is open. */
    private void fleeFrom(class_1309 threat) {
        clearSprint();
        double awayX = bot.method_23317() - threat.method_23317();
        double awayZ = bot.method_23321() - threat.method_23321();
        // Yaw that points directly away from the threat.
        float idealYaw = (float) Math.toDegrees(Math.atan2(-awayX, awayZ));
        float chosenYaw = idealYaw;
        boolean foundOpen = false;
        // Offsets run from small to large, alternating sides, so the first open direction is the
        // one closest to straight away. Directions beyond 135 degrees are never tried.
        for (float off : FLEE_OFFSETS) {
            float yaw = idealYaw + off;
            if (isDirectionOpen(yaw)) {
                chosenYaw = yaw;
                foundOpen = true;
                break;
            }
        }
        bot.method_36456(chosenYaw);
        bot.field_6241 = chosenYaw;
        // With every direction blocked, the bot faces straight away, hops if on the ground, and
        // does not walk.
        if (!foundOpen) {
            if (bot.method_24828()) {
                BotCommands.jumpOnce(server, botName);
            }
            BotCommands.stopMoving(server, botName);
            return;
        }
        maybeStepJump(chosenYaw);
        BotCommands.moveForward(server, botName);
    }

    /** The block one step along {@code yaw} is walkable or a one-block step up, with no dangerous drop. */
    private boolean isDirectionOpen(float yaw) {
        double rad = Math.toRadians(yaw);
        // Unit step in the yaw direction, using the same convention as the atan2(-dx, dz) yaw used
        // elsewhere in this class.
        double dx = -Math.sin(rad);
        double dz = Math.cos(rad);
        if (LedgeGuard.wouldFallDangerously(bot, dx, dz, SAFE_DROP)) {
            return false;
        }
        class_1937 level = bot.method_51469();
        class_2338 feet = class_2338.method_49637(bot.method_23317() + dx, bot.method_23318(), bot.method_23321() + dz);
        class_2338 head = feet.method_10084();
        class_2338 above = feet.method_10086(2);
        boolean feetBlocked = isSolid(level, feet);
        boolean headBlocked = isSolid(level, head);
        if (!feetBlocked && !headBlocked) {
            return true;
        }
        // A blocked feet block is only passable as a one-block step up, which needs both blocks
        // above it to be clear.
        return feetBlocked && !headBlocked && !isSolid(level, above);
    }

    /** Jump when a one-block step lies ahead along {@code yaw}. */
    private void maybeStepJump(float yaw) {
        if (!bot.method_24828()) {
            return;
        }
        double rad = Math.toRadians(yaw);
        double dx = -Math.sin(rad);
        double dz = Math.cos(rad);
        class_1937 level = bot.method_51469();
        class_2338 feet = class_2338.method_49637(bot.method_23317() + dx, bot.method_23318(), bot.method_23321() + dz);
        if (isSolid(level, feet) && !isSolid(level, feet.method_10084())) {
            BotCommands.jumpOnce(server, botName);
        }
    }

    private static boolean isSolid(class_1937 level, class_2338 pos) {
        return !level.method_8320(pos).method_26220(level, pos).method_1110();
    }

    private void clearSprint() {
        bot.method_5728(false);
        BotCommands.setSprinting(server, botName, false);
    }

    // ── Eating loop ──

    private void tickEating() {
        class_1661 inv = bot.method_31548();

        // Only hotbar slots can be selected. beginEatSlot moves other slots into the hotbar first.
        if (eatingSlot >= 0 && eatingSlot < 9) {
            InventoryUtils.select(inv, eatingSlot);
        }
        class_1799 held = inv.method_7391();

        // Done? The held food is gone or the stack shrank → one item eaten.
        boolean consumedOne = eatingSlot >= 0
                && (!isFoodItem(held) || held.method_7947() < eatingStartCount);
        if (consumedOne) {
            playFinishEatSounds();

            stopEatAction();
            // One-gap mode: the single item is the whole heal.
            if (oneGapMode) {
                VexLog.detail(TellaRix.LOGGER,
                        "[TellaRix] '{}' one-gap heal done \u2014 back to pressure.", botName);
                exitHealing();
                return;
            }
            // Predictive re-engage: stop healing once regen and absorption
            // are expected to cover the gap.
            float predicted = predictHpFromEffects();
            if (predicted >= safeHp()) {
                VexLog.detail(TellaRix.LOGGER,
                        "[TellaRix] '{}' food consumed, predicted hp={} \u2014 re-engaging.",
                        botName, predicted);
                exitHealing();
                return;
            }
            // Not safe yet — brief cooldown, then pick the next food slot.
            eatCooldownLeft = EAT_COOLDOWN_TICKS;
            return;
        }

        // Cooldown between eats.
        if (eatCooldownLeft > 0) {
            eatCooldownLeft--;
            return;
        }

        // Find food if we don't have a slot selected.
        if (eatingSlot < 0) {
            // Hunger-only heals prefer regular food over golden apples.
            int next = hungerOnlyHeal ? findBestRegularFood(-1) : findBestFood();
            // No regular food: fall back to any food.
            if (hungerOnlyHeal && next < 0) next = findBestFood();
            if (next < 0) {
                VexLog.detail(TellaRix.LOGGER,
                        "[TellaRix] '{}' out of food (hp={}).", botName, bot.method_6032());
                // Running out of food sets a 100-tick lockout, longer than the 60 ticks used for
                // the other aborts.
                reentryCd = 100;
                exitHealing();
                return;
            }
            beginEatSlot(next, inv);
        } else {
            // The bot is blocking with a shield — it can't eat meanwhile.
            if (bot.method_6115() && bot.method_6030().method_57826(class_9334.field_56396)) {
                eatingTicks = 0; // don't count stalled ticks
                shieldStallTicks++;
                if (shieldStallTicks > EAT_TIMEOUT) {
                    // Stalled too long: give up this heal and lock out re-entry.
                    shieldStallTicks = 0;
                    stopEatAction();
                    reentryCd = 60;
                    exitHealing();
                    return;
                }
                return;
            }
            shieldStallTicks = 0;
            eatingTicks++;

            // Eat particles + sound every 4 ticks.
            if (eatingTicks % 4 == 0 && !held.method_7960() && bot.method_51469() instanceof class_3218 sw) {
                // The particle gets a copy of the stack, so it does not share the held stack.
                sw.method_65096(McCompat.itemParticle(held.method_7972()),
                        bot.method_23317() + (RNG.nextDouble() - 0.5) * 0.3,
                        bot.method_23320() - 0.15,
                        bot.method_23321() + (RNG.nextDouble() - 0.5) * 0.3,
                        3, 0.05, 0.05, 0.05, 0.05);
                float eatVol = 0.5f + (float)(RNG.nextDouble() * 0.5);
                float eatPitch = 0.8f + (float)(RNG.nextDouble() * 0.4f);
                sw.method_60511(null, bot.method_23317(), bot.method_23318(), bot.method_23321(),
                        class_3417.field_20614, class_3419.field_15248, eatVol, eatPitch);
            }

            // Hard timeout — this item's been eaten for too long.
            // Abandon the slot and try another food.
            if (eatingTicks > EAT_TIMEOUT) {
                TellaRix.LOGGER
                        .warn("[TellaRix] '{}' eat hard-timeout on {}.",
                                botName, held.method_7964().getString());
                int stuck = eatingSlot;
                stopEatAction();
                // Leaves out the slot that got stuck. If the only food is in that slot, the heal
                // ends with a 60-tick lockout.
                int alt = findBestFoodExcl(stuck);
                if (alt < 0) {
                    reentryCd = 60;
                    exitHealing();
                    return;
                }
                beginEatSlot(alt, inv);
                return;
            }

            // Vanilla didn't finish the eat in time → consume it directly.
            if (eatingTicks >= FORCE_CONSUME_TICKS && !forceConsumed) {
                VexLog.detail(TellaRix.LOGGER,
                        "[TellaRix] '{}' force-consuming {} (vanilla didn't eat).",
                        botName, held.method_7964().getString());
                forceConsumeFood(held, inv);
                forceConsumed = true;
                return;
            }

            // Start the vanilla item use if it isn't running.
            if (!bot.method_6115()) {
                // Two different ways of starting item use are tried, and the second only runs if
                // the first left the bot not using an item.
                bot.field_13974.method_14256(bot, bot.method_51469(), held, class_1268.field_5808);
            }
            // Keep nudging use in case it stalled again.
            if (!bot.method_6115()) {
                bot.method_6019(class_1268.field_5808);
            }
        }
    }

    /**
     * Directly consume food server-side by finishing the item use. If that
     * throws, fall back to feeding the food component and shrinking the stack.
     */
    private void forceConsumeFood(class_1799 food, class_1661 inv) {
        class_4174 foodComp = food.method_58694(class_9334.field_50075);
        // Non-food items are ignored, with no sound and no log.
        if (foodComp == null) return;

        try {
            food.method_7910(bot.method_51469(), bot);
        } catch (Exception e) {
            // Fallback: just add the food + shrink — at least fills the hunger bar.
            bot.method_7344().method_7579(foodComp);
            food.method_7934(1);
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' force-consumed (fallback shrink).", botName);
        }
        VexLog.detail(TellaRix.LOGGER,
                "[TellaRix] '{}' force-consumed food (hp={}, hunger={}).",
                botName, bot.method_6032(), bot.method_7344().method_7586());
    }

    /** HP expected from saturation healing, remaining regeneration and absorption. */
    private float predictHpFromEffects() {
        float hp = bot.method_6032();
        int hunger = bot.method_7344().method_7586();
        float sat = bot.method_7344().method_7589();
        // Saturation only counts toward healing at 18 food or more, and never pushes HP past max.
        if (hunger >= 18 && sat > 0.0f) {
            hp += Math.min(sat, bot.method_6063() - hp);
        }
        class_1293 regen = bot.method_6112(class_1294.field_5924);
        if (regen != null) {
            int ticks = regen.method_5584();
            int amplifier = regen.method_5578();
            // Interval is 50 ticks divided by level: amplifier 0 gives 50, amplifier 1 gives 25.
            // Example: 100 ticks left at amplifier 1 adds 4 HP. Max(1, ...) stops a zero interval
            // at very high amplifiers.
            int interval = Math.max(1, 50 / (amplifier + 1));
            float heals = (float) ticks / interval;
            hp += heals;
        }
        float absorption = bot.method_6067();
        hp += absorption;
        // Capped at max HP plus current absorption; for example, with 20 max HP and 4 absorption
        // the estimate is at most 24.
        return Math.min(bot.method_6063() + absorption, hp);
    }

    private float predictHpAfterEating(class_1799 food) {
        float hp = bot.method_6032();
        if (food.method_7960()) return hp;
        class_4174 foodComp = food.method_58694(class_9334.field_50075);
        if (foodComp == null) return hp;
        int curHunger = bot.method_7344().method_7586();
        float curSat  = bot.method_7344().method_7589();
        int newHunger = Math.min(20, curHunger + foodComp.comp_2491());
        float newSat  = Math.min(newHunger, curSat + foodComp.comp_2492());
        if (newHunger >= 18 && newSat > 0.0f) {
            hp += newSat;
        }
        // Golden apple bonuses.
        if (food.method_31574(class_1802.field_8463)) {
            hp += 4.0f; // absorption hearts
            hp += 4.0f;   // regen (approx)
        } else if (food.method_31574(class_1802.field_8367)) {
            hp += 20.0f;
            hp += 8.0f;
        }
        return Math.min(bot.method_6063() + 16.0f, hp);
    }

    // ── Eat sequence ──

    private static final Random RNG = new Random();

    private void beginEatSlot(int slot, class_1661 inv) {
        // Slots 9 and up, including the offhand at 40, are moved into the hotbar first, and the
        // slot it lands in is used from then on.
        if (slot >= 9) {
            slot = moveToHotbar(slot, inv);
            // No hotbar slot could be freed: nothing to eat from this tick.
            if (slot < 0) return;
        }
        eatingSlot       = slot;
        eatingTicks      = 0;
        // Baseline count used by tickEating to tell when one item has been eaten.
        eatingStartCount = inv.method_5438(slot).method_7947();
        forceConsumed = false;
        InventoryUtils.select(inv, slot);
        // Cancel any previous item use so the new one actually starts.
        if (bot.method_6115()) bot.method_6021();
        // Server-side: start the eat like a player right-click.
        class_1799 food = inv.method_7391();
        bot.field_13974.method_14256(bot, bot.method_51469(), food, class_1268.field_5808);
        VexLog.detail(TellaRix.LOGGER,
                "[TellaRix] '{}' eating {} (hp={}, hunger={}).",
                botName, inv.method_7391().method_7964().getString(), bot.method_6032(),
                bot.method_7344().method_7586());
    }

    /** Stop the current eat action and reset state. */
    private void stopEatAction() {
        if (bot.method_6115()) bot.method_6021();
        // Clearing the slot makes tickEating pick new food on its next pass.
        eatingSlot  = -1;
        eatingTicks = 0;
        forceConsumed = false;
    }

    private void playFinishEatSounds() {
        if (bot.method_51469() instanceof class_3218 sw) {
            double x = bot.method_23317(), y = bot.method_23318(), z = bot.method_23321();
            float finishPitch = 0.6f + (float)(RNG.nextDouble() * 0.8f);
            sw.method_60511(null, x, y, z, class_3417.field_20614,
                    class_3419.field_15254, 1.0f, finishPitch);
            float burpPitch = 0.9f + (float)(RNG.nextDouble() * 0.1f);
            sw.method_43128(null, x, y, z, class_3417.field_19149,
                    class_3419.field_15248, 0.5f, burpPitch);
        }
    }

    // ── Inventory helpers ──

    /** True for a non-empty stack with a food component. */
    private static boolean isFoodItem(class_1799 stack) {
        return !stack.method_7960() && stack.method_58694(class_9334.field_50075) != null;
    }

    private int findBestFood() {
        return findBestFoodExcl(-1);
    }

    /**
     * Find the best food, skipping {@code exclude} (a slot that just timed out).
     * Enchanted golden apples first, then golden apples, then regular food.
     */
    private int findBestFoodExcl(int exclude) {
        int slot = findItemExcl(class_1802.field_8367, exclude);
        if (slot >= 0) return slot;
        slot = findItemExcl(class_1802.field_8463, exclude);
        if (slot >= 0) return slot;
        return findBestRegularFood(exclude);
    }

    /**
     * Best regular food only (highest saturation, golden apples excluded).
     */
    private int findBestRegularFood(int exclude) {
        class_1661 inv = bot.method_31548();
        int bestSlot = -1;
        float bestSat = -1f;
        // Hotbar first (0–8), then main (9–35).
        for (int pass = 0; pass < 2; pass++) {
            int from = pass == 0 ? 0 : 9;
            int to   = pass == 0 ? 9 : 36;
            for (int i = from; i < to; i++) {
                if (i == exclude) continue;
                class_1799 s = inv.method_5438(i);
                if (!isFoodItem(s)) continue;
                if (s.method_31574(class_1802.field_8463)
                        || s.method_31574(class_1802.field_8367)) continue;
                class_4174 fc = s.method_58694(class_9334.field_50075);
                // Uses a strict comparison, so on equal saturation the first slot found wins.
                if (fc != null && fc.comp_2492() > bestSat) {
                    bestSat = fc.comp_2492();
                    bestSlot = i;
                }
            }
            if (bestSlot >= 0) break;
        }
        // The offhand is only a fallback, and is taken regardless of its saturation.
        if (bestSlot < 0 && exclude != OFFHAND_SLOT) {
            class_1799 off = inv.method_5438(OFFHAND_SLOT);
            if (isFoodItem(off)
                    && !off.method_31574(class_1802.field_8463)
                    && !off.method_31574(class_1802.field_8367)) {
                bestSlot = OFFHAND_SLOT;
            }
        }
        return bestSlot;
    }

    private int findItemExcl(class_1792 item, int exclude) {
        class_1661 inv = bot.method_31548();
        // Searches the hotbar, then the main inventory, then the offhand, and returns the first
        // match.
        for (int i = 0; i < 9; i++) {
            if (i == exclude) continue;
            if (inv.method_5438(i).method_31574(item)) return i;
        }
        for (int i = 9; i < 36; i++) {
            if (i == exclude) continue;
            if (inv.method_5438(i).method_31574(item)) return i;
        }
        // Offhand slot — but never the excluded slot.
        if (exclude != OFFHAND_SLOT && inv.method_5438(OFFHAND_SLOT).method_31574(item)) return OFFHAND_SLOT;
        return -1;
    }

    // ── Advanced-mode only ──

    /** Ticks before another heal gap may be bought. */
    private int gapBuyCooldown = 0;

    /** Gap tools, wired in by the engine for gap-buying. */
    private EnderPearlController enderPearl;
    private CobwebTrapController cobwebTrap;

    /** Advanced bots throw pearls / place webs to buy a heal gap. */
    public void setGapTools(EnderPearlController pearl, CobwebTrapController web) {
        this.enderPearl = pearl;
        this.cobwebTrap = web;
    }

    /**
     * Buy a heal gap before fleeing (advanced bots only — gated by caller).
     * Tools in priority order: ender pearl → emergency web → knockback hit
     * at close range.
     */
    private boolean buyHealingGap(class_1309 target) {
        // 60 ticks after a pearl or web, or 40 after a hit, no new gap can be bought. This counter
        // is decremented at the top of tick().
        if (gapBuyCooldown > 0) return false;
        double dist = bot.method_5739(target);
        // Already far enough away — no gap to buy.
        if (dist > 10.0) return true;
        if (enderPearl != null && enderPearl.tryThrow(target)) {
            gapBuyCooldown = 60;
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' bought a heal gap with a short pearl.", botName);
            return true;
        }
        if (cobwebTrap != null && cobwebTrap.tryEmergencyWeb(target)) {
            gapBuyCooldown = 60;
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' bought a heal gap with a web.", botName);
            return true;
        }
        // Last resort: knockback the target away with a sprint hit if close and visible.
        if (dist <= 4.0 && bot.method_6057(target)) {
            double dx = target.method_23317() - bot.method_23317(), dz = target.method_23321() - bot.method_23321();
            // Aims at half the target's height, measured from the bot's eye height.
            double dy = target.method_23318() + target.method_17682() * 0.5 - bot.method_23320();
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
            bot.method_36456(yaw); bot.method_36457(pitch); bot.field_6241 = yaw;
            // Equipment is synced before the hit so the attack uses the bot's current gear.
            EquipmentSync.syncNow(bot);
            // Sprint is set right before attacking so the hit counts as a sprinting hit with extra
            // knockback.
            bot.method_5728(true);
            bot.method_7324(target);
            McCompat.swing(bot, class_1268.field_5808);
            gapBuyCooldown = 40;
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' bought a heal gap with a knockback hit.", botName);
            return true;
        }
        return false;
    }

    // ── State transitions ──

    private void enterHealing(int foodSlot, boolean retreat) {
        VoiceLines.say(bot, VoiceLines.Event.HEAL);
        isHealing        = true;
        retreatEnabled   = retreat;
        healTicks        = 0;

        // Any item use in progress is cancelled before the new eat is started.
        if (bot.method_6115()) bot.method_6021();
        clearSprint();
        beginEatSlot(foodSlot, bot.method_31548());

        VexLog.detail(TellaRix.LOGGER,
                "[TellaRix] '{}' heal start (hp={}, hunger={}, retreat={}).",
                botName, bot.method_6032(), bot.method_7344().method_7586(), retreat);
    }

    private void exitHealing() {
        // These are reset even when no heal is running, so air-heal state never carries over into
        // the next heal.
        oneGapMode     = false;
        syncHealRequested = false;
        airHeal        = false;
        airLaunches    = 0;
        airPrepTicks   = 0;
        // Everything below only runs when a heal was active, so calling this repeatedly does not
        // send extra stop commands or log lines.
        if (!isHealing) return;
        stopEatAction();
        isHealing        = false;
        retreatEnabled   = false;
        healTicks        = 0;
        eatCooldownLeft  = 0;
        // Pursuit has to confirm the target's flight again in the next heal.
        targetFleeingTicks = 0;

        BotCommands.stopMoving(server, botName);
        clearSprint();

        VexLog.detail(TellaRix.LOGGER,
                "[TellaRix] '{}' heal done (hp={}, hunger={}).",
                botName, bot.method_6032(), bot.method_7344().method_7586());
    }

    /** Move an inventory slot into the hotbar; returns the hotbar slot holding it. */
    private int moveToHotbar(int slot, class_1661 inv) { return InventoryUtils.moveToHotbarSafe(inv, slot); }
}
