package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.compat.McCompat;
import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;

/**
 * Scaffold controller. When the bot can't reach its target it has two moves:
 *
 * <ul>
 *   <li><b>Tower</b> — jump and place blocks under its feet to climb to the
 *       target's level.
 *   <li><b>Bridge</b> — once roughly level with the target but separated by a
 *       gap, move toward the target while placing blocks against the edge of
 *       the block it is standing on.
 * </ul>
 *
 * The controller tracks a net-progress metric for the active mode (bridge: the
 * narrowing horizontal distance; tower: the rising feet height); if it doesn't
 * improve for a stretch it aborts (keeping built blocks) and cools down.
 * {@link #isActive} reports whether scaffolding is engaged.
 */
public final class ScaffoldController {

    private static final double TOWER_MIN_DY = 4.0;

    private static final double GOTO_BRIDGE_DONE = 1.2;
    private static final double GOTO_TOWER_MIN_DY = 1.5;

    private boolean gotoMode;
    /**
     * A fixed goto spot uses a 1.5-block threshold, and a live target uses the per-bot setting.
     */
    private double towerMinDy() { return gotoMode ? GOTO_TOWER_MIN_DY : EffectiveSettings.of(bot.method_5820()).buildUpMinHeight(); }
    private double bridgeDone() { return gotoMode ? GOTO_BRIDGE_DONE : BRIDGE_DONE_HORIZ; }

    private static final double LAUNCH_VY = 0.7;
    private static final double START_MAX_HORIZ = 8.0;
    private static final double DONE_DY = 0.5;
    /** Horizontal distance (to the goal) at which a bridge is "complete" and
     *  scaffolding hands back to normal pathing/combat. */
    private static final double BRIDGE_DONE_HORIZ = 3.0;
    /** God bridging: face the goal with a high pitch and sprint toward it. */
    private static final float GOD_PITCH = 73f;
    private static final float MOONWALK_PITCH = 70f;
    private static final float MOONWALK_YAW_OFF = 50f;
    private static final double  EARLY_PLACE_FRAC = 0.55;
    private static final int GOD_RESET_EVERY = 8;
    private static final int MOONWALK_RESET_EVERY = 10;
    private int blocksSincePlaceReset = 0;

    private static final double EDGE_PLACE_FRAC = 0.45;
    private static final int STUCK_TICKS = 80;
    private static final int ABORT_COOLDOWN = 100;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private enum Mode { TOWER, BRIDGE }

    private boolean active = false;
    private Mode mode = Mode.TOWER;
    /** The target was seen going up on its own (a jump/pearl/flight). While
     *  set, no tower is started; it clears once the target is back below
     *  tower height. */
    private boolean targetLaunched = false;
    /** Tower-only: block under the feet at the last jump. Once the bot has
     *  risen clear of it, the next block is placed on top of it. */
    private class_2338 supportPos = null;
    private double bestY = Double.NEGATIVE_INFINITY;
    private double bestHoriz = Double.POSITIVE_INFINITY;
    private int ticksWithoutProgress = 0;
    private int cooldown = 0;
    private int placeCooldown = 0;

    public ScaffoldController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5820();
    }

    public boolean isActive() {
        return active;
    }

    /** Drop active state (without cooldown — used on soft target loss). */
    public void reset() {
        // Movement is stopped only if scaffolding was active, so an idle reset does not cancel
        // movement from other code.
        if (active) {
            bot.method_5660(false);
            BotCommands.stopMoving(server, botName);
        }
        this.active = false;
        this.supportPos = null;
        this.bestY = Double.NEGATIVE_INFINITY;
        this.bestHoriz = Double.POSITIVE_INFINITY;
        this.ticksWithoutProgress = 0;
        this.placeCooldown = 0;
        this.targetLaunched = false;
    }

    /**
     * Run one scaffolding step against {@code target}. Returns true if the
     * scaffolder is (still) engaged this tick.
     */
    public boolean tick(class_1309 target) {
        // Cooldowns count down even on ticks that return early with no target.
        if (cooldown > 0) cooldown--;
        if (placeCooldown > 0) placeCooldown--;
        if (target == null || !target.method_5805()) {
            reset();
            return false;
        }

        // Target went up on its own — a jump, pearl or flight, not a terrain
        // gap. Don't start a tower after it.
        if (target.method_18798().field_1351 > LAUNCH_VY && !target.method_6128()) {
            targetLaunched = true;
        }

        // Set on every call, so each entry point decides the thresholds for its own tick.
        gotoMode = false; // engaged against a live target

        // Target is no longer above tower height — clear the launch flag.
        double towerGoal = target.method_23318() - bot.method_23318();
        // The launch flag is cleared only here, so it holds for as long as the target stays at or
        // above tower height.
        if (towerGoal < towerMinDy()) {
            targetLaunched = false; // whatever they're doing, now level/below
        }

        return build(target.method_73189());
    }

    /** Tower/bridge toward a fixed spot. The launch flag never applies here. */
    public boolean tickTo(class_243 spot) {
        if (cooldown > 0) cooldown--;
        if (placeCooldown > 0) placeCooldown--;
        targetLaunched = false;
        gotoMode = true;
        return build(spot);
    }

    private boolean build(class_243 target) {
        double dy = target.field_1351 - bot.method_23318();
        double horiz = Math.hypot(target.field_1352 - bot.method_23317(),
                target.field_1350 - bot.method_23321());

        if (!active) {
            // The cooldown only blocks starting. A running scaffold ignores it.
            if (cooldown > 0) return false;
            if (findBlock() == null) return false; // nothing to build with
            // Tower needs the goal high enough and within 8 blocks horizontally, and no launch.
            // Bridge needs the goal from 1.5 below up to tower height, farther than the done
            // distance, the bot on the ground, and a gap directly ahead.
            if (dy >= towerMinDy() && horiz <= START_MAX_HORIZ && !targetLaunched) {
                mode = Mode.TOWER;
            } else if (dy >= -1.5 && dy < towerMinDy() && horiz > bridgeDone()
                    && horiz <= START_MAX_HORIZ && bot.method_24828()
                    && gapTowards(target)) {
                mode = Mode.BRIDGE;
            } else {
                return false;
            }
            active = true;
            supportPos = null;
            // Progress baselines start from the current position, so the stuck timer measures only
            // this attempt.
            bestY = bot.method_23318();
            bestHoriz = horiz;
            ticksWithoutProgress = 0;
        }

        // This check runs every tick while active. The 14-block limit leaves 6 blocks of drift
        // beyond the 8-block start range before giving up.
        if (findBlock() == null || horiz > 14.0) {
            abort();
            return false;
        }

        // Cross-mode hand-off: bridging toward a target that is now high
        // enough becomes a tower; a tower that reached the target's level with
        // horizontal distance still to cover turns into a bridge.
        if (mode == Mode.BRIDGE && dy >= towerMinDy() && !targetLaunched) {
            mode = Mode.TOWER;
            supportPos = null;
            bestY = bot.method_23318();
            ticksWithoutProgress = 0;
        } else if (mode == Mode.TOWER && dy <= DONE_DY && bot.method_24828()) {
            // Already close enough horizontally, so stop without the abort cooldown.
            if (horiz <= bridgeDone()) {
                reset();
                return false;
            }
            mode = Mode.BRIDGE;
            bot.method_5660(false);
            bestHoriz = horiz;
            ticksWithoutProgress = 0;
        }

        return mode == Mode.TOWER ? tickTower() : tickBridge(target, horiz);
    }

    private boolean tickTower() {
        BlockSlot blocks = findBlock();

        // Tower progress needs a rise of more than half a block over the best height. Without one
        // for more than 80 ticks, the tower aborts and keeps the blocks it built.
        if (bot.method_23318() > bestY + 0.5) {
            bestY = bot.method_23318();
            ticksWithoutProgress = 0;
        } else if (++ticksWithoutProgress > STUCK_TICKS) {
            abort();
            return false;
        }

        BotCommands.stopMoving(server, botName);
        BotCommands.setSprinting(server, botName, false);
        bot.method_36457(90.0f);
        // Keeps the value in field_6241 equal to the body yaw that was just used.
        bot.field_6241 = bot.method_36454();
        holdBlock(blocks);

        // Always pull horizontal motion toward zero.
        class_243 vel = bot.method_18798();
        // Damps horizontal speed by 0.4 per tick, e.g. 0.3, then 0.12, then 0.048, so the bot
        // stays over its own column.
        bot.method_18800(vel.field_1352 * 0.4, vel.field_1351, vel.field_1350 * 0.4);

        if (bot.method_24828()) {
            // Records the block under the feet at take-off, and the next block is placed on top of
            // it while airborne.
            supportPos = bot.method_24515().method_10074();
            BotCommands.jumpOnce(server, botName);
            return true;
        }
        // Airborne: wait until height has clearly passed the support block,
        // then place onto it straight up.
        if (supportPos != null && bot.method_23318() >= supportPos.method_10264() + 2.0) {
            class_2338 placePos = supportPos.method_10084();
            class_3218 level = bot.method_51469();
            // Place only into a replaceable spot on top of a non-air support.
            if (level.method_8320(placePos).method_45474()
                    && !level.method_8320(supportPos).method_26215()) {
                class_243 hitVec = class_243.method_24953(supportPos).method_1031(0, 0.5, 0);
                class_3965 hit = new class_3965(hitVec, class_2350.field_11036, supportPos, false);
                bot.field_13974.method_14262(bot, level, blocks.stack(bot), blocks.hand, hit);
                McCompat.swing(bot, blocks.hand);
                // Clearing the support allows one placement per jump. If the spot or support check
                // fails, the support is kept and retried on every airborne tick.
                supportPos = null;
            }
        }
        return true;
    }

    private boolean tickBridge(class_243 target, double horiz) {
        if (horiz <= bridgeDone()) {
            reset(); // landed on / next to the target — done
            return false;
        }
        BlockSlot blocks = findBlock();

        // Bridge progress needs the distance to shrink by more than 0.25 past the best value.
        if (horiz < bestHoriz - 0.25) {
            bestHoriz = horiz;
            ticksWithoutProgress = 0;
        } else if (++ticksWithoutProgress > STUCK_TICKS) {
            abort();
            return false;
        }

        double tx = target.field_1352 - bot.method_23317();
        double tz = target.field_1350 - bot.method_23321();
        BotSettings.BridgeMode mode = EffectiveSettings.of(botName).bridgeMode();
        // This yaw faces away from the goal. For a goal straight along +Z (tx=0, tz=1), atan2(0,
        // -1) gives 180°, which faces -Z. Adding 180° faces toward it.
        float awayYaw = (float) Math.toDegrees(Math.atan2(tx, -tz));
        float towardYaw = awayYaw + 180f;
        float yaw = awayYaw;
        holdBlock(blocks);

        switch (mode) {
            case GOD -> {
                // High pitch, facing and sprinting toward the goal.
                yaw = towardYaw;
                bot.method_36456(yaw);
                bot.field_6241 = yaw;
                bot.method_36457(GOD_PITCH);
                BotCommands.setSprinting(server, botName, true);
                BotCommands.setMovement(server, botName, 0.9f, 0f);
            }
            case MOONWALK -> {
                // Face 50° off the goal direction and move forward with a
                // sideways strafe (0.55/0.75).
                yaw = towardYaw + MOONWALK_YAW_OFF;
                bot.method_36456(yaw);
                bot.field_6241 = yaw;
                bot.method_36457(MOONWALK_PITCH);
                BotCommands.setSprinting(server, botName, false);
                BotCommands.setMovement(server, botName, 0.55f, 0.75f);
            }
            default -> {
                // Face away from the goal and walk backward toward it.
                bot.method_36456(yaw);
                bot.field_6241 = yaw;
                bot.method_36457(76f);
                BotCommands.setSprinting(server, botName, false);
                BotCommands.setMovement(server, botName, -0.8f, 0f);
            }
        }

        // Placement only happens from the ground, on a non-air support.
        if (!bot.method_24828()) return true;
        class_2338 support = bot.method_23312();
        class_3218 level = bot.method_51469();
        if (level.method_8320(support).method_26215()) return true; // no ground

        // Direction of the goal — that's the way we place.
        class_2350 step = Math.abs(tx) >= Math.abs(tz)
                ? (tx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (tz > 0 ? class_2350.field_11035 : class_2350.field_11043);

        class_2338 after = support.method_10093(step);
        // When the next spot is already filled there is nothing to place, so crouching is
        // released.
        if (level.method_8320(after).method_45474()) {
            // NINJA crouches while bridging and places closer to the edge;
            // the other modes place a little earlier.
            boolean crouchBridge = mode == BotSettings.BridgeMode.NINJA;
            double early = crouchBridge ? EDGE_PLACE_FRAC : EARLY_PLACE_FRAC;
            bot.method_5660(crouchBridge);
            // Distance from the bot to the far edge of the support in the step direction. For
            // example, a support at x=10 with the bot at x=10.6 stepping +X gives 0.4, which is
            // within 0.45, so the block is placed.
            double edge = switch (step) {
                case field_11034 -> support.method_10263() + 1 - bot.method_23317(); // distance to +X far edge
                case field_11039 -> bot.method_23317() - support.method_10263();     // distance to -X far edge
                case field_11035 -> support.method_10260() + 1 - bot.method_23321(); // distance to +Z far edge
                default -> bot.method_23321() - support.method_10260();              // distance to -Z far edge
            };
            if (edge <= early && placeCooldown == 0) {
                // Place against the support block's side face in the step
                // direction.
                class_243 hitVec = class_243.method_24953(support)
                        .method_1031(step.method_10148() * 0.5, 0, step.method_10165() * 0.5);
                class_3965 hit = new class_3965(hitVec, step, support, false);
                bot.field_13974.method_14262(bot, level, blocks.stack(bot), blocks.hand, hit);
                McCompat.swing(bot, blocks.hand);
                // Decremented at the start of each tick, so a value of 2 allows the next placement
                // two ticks later, and 3 allows it three ticks later.
                placeCooldown = crouchBridge ? 3 : 2;
                // GOD and MOONWALK jump once every few placed blocks.
                int resetEvery = mode == BotSettings.BridgeMode.GOD ? GOD_RESET_EVERY
                        : (mode == BotSettings.BridgeMode.MOONWALK ? MOONWALK_RESET_EVERY : 0);
                // The counter is cleared only by abort(), not by reset(), so it carries over from
                // one finished bridge to the next. GOD jumps on every 8th placed block, MOONWALK
                // on every 10th, and NINJA never.
                if (resetEvery > 0 && ++blocksSincePlaceReset >= resetEvery) {
                    blocksSincePlaceReset = 0;
                    if (bot.method_24828()) BotCommands.jumpOnce(server, botName);
                }
            }
        } else {
            bot.method_5660(false);
        }
        return true;
    }

    /** True when the block next to the feet in the goal direction and the one below it are both replaceable. */
    private boolean gapTowards(class_243 target) {
        double tx = target.field_1352 - bot.method_23317();
        double tz = target.field_1350 - bot.method_23321();
        class_2350 step = Math.abs(tx) >= Math.abs(tz)
                ? (tx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (tz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        class_2338 next = bot.method_23312().method_10093(step);
        class_3218 level = bot.method_51469();
        // A gap means there is nothing to walk to in the goal direction right now.
        return level.method_8320(next).method_45474()
                && level.method_8320(next.method_10074()).method_45474();
    }

    private void abort() {
        blocksSincePlaceReset = 0;
        reset();
        cooldown = ABORT_COOLDOWN;
    }

    // ------------------------------------------------------------------
    //  Building-block lookup / holding.
    // ------------------------------------------------------------------

    private record BlockSlot(int slot, class_1268 hand) {
        class_1799 stack(class_3222 bot) {
            // Reads the stack from whichever hand the slot names, since the offhand is never
            // selected into the hotbar.
            return hand == class_1268.field_5810 ? bot.method_6079() : bot.method_6047();
        }
    }

    private BlockSlot findBlock() {
        class_1661 inv = bot.method_31548();
        // Main inventory slots 0–35 are searched first. The offhand is only used when none of them
        // holds a usable block, and it is reported as slot 40.
        for (int i = 0; i < 36; i++) {
            if (isPillarBlock(inv.method_5438(i))) return new BlockSlot(i, class_1268.field_5808);
        }
        // Also accept a block held in the offhand.
        if (isPillarBlock(bot.method_6079())) return new BlockSlot(40, class_1268.field_5810);
        return null;
    }

    static boolean isPillarBlock(class_1799 stack) {
        if (stack.method_7960() || !(stack.method_7909() instanceof class_1747 item)) return false;
        class_2248 block = item.method_7711();
        if (block instanceof class_2343) return false;
        if (block instanceof class_2346) return false;
        if (block == class_2246.field_10029 || block == class_2246.field_10092 || block == class_2246.field_10375)
            return false;
        if (block == class_2246.field_10030 || block == class_2246.field_21211) return false;
        // After the explicit exclusions, the block's default state must also block motion.
        return McCompat.blocksMotion(block.method_9564());
    }

    /**
     * Moves the block stack into the hotbar and selects it; nothing to do
     * when the block is already in the offhand.
     */
    private void holdBlock(BlockSlot blocks) {
        // An offhand stack is used in place, so no hotbar move or selection is needed.
        if (blocks.hand == class_1268.field_5810) return;
        class_1661 inv = bot.method_31548();
        // The stack may end up in a different hotbar slot than it started in, so the returned slot
        // is the one selected.
        int slot = InventoryUtils.moveToHotbarSafe(inv, blocks.slot);
        InventoryUtils.select(inv, slot);
    }
}
