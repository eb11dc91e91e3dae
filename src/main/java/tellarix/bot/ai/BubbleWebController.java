package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;
import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;
import tellarix.util.WebPlacer;

/**
 * Boxes the bot in with cobwebs: one at its feet, one at head height. Inside
 * the box it heals, then throws an ender pearl at the target.
 *
 * <p>Call {@link #isActive()} each tick; while active this controller owns the
 * bot's movement.
 */
public final class BubbleWebController {

    /** Ticks spent aiming at a cell before clicking the web. */
    private static final int PLACE_WINDUP = 2;
    /** Healing stops once health reaches this. */
    private static final float HEAL_TARGET_HP = 16.0F;
    /** Longest time spent healing inside the box. */
    private static final int HEAL_MAX_TICKS = 120;
    /** Ticks to keep trying the pearl before giving up. */
    private static final int PEARL_MAX_TICKS = 40;
    /** Ticks after a box before another one may start. */
    private static final int COOLDOWN = 200;
    /** Failed web clicks allowed on one cell before giving up. */
    private static final int PLACE_FAIL_CAP = 20;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private enum Phase { IDLE, FEET, HEAD, HEAL, PEARL }

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private int placeFails = 0;
    private int cooldown = 0;
    /** Hotbar slot to restore when the box is done. */
    private int prevSlot = -1;

    public BubbleWebController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5820();
    }

    public boolean isActive() {
        return phase != Phase.IDLE;
    }

    /** True when off cooldown, idle, on the ground, with two cobwebs and a pearl. */
    public boolean canStart() {
        return cooldown == 0 && phase == Phase.IDLE && bot.method_24828()
                && countItem(class_1802.field_8786) >= 2
                && countItem(class_1802.field_8634) >= 1;
    }

    /**
     * Advance the box. Returns {@code true} while this controller needs the
     * tick for itself.
     */
    public boolean tick(class_1309 target,
                        HealingController healingController,
                        EnderPearlController enderPearlController) {
        // Counts down on every call, including calls that return early or run a box, so the
        // cooldown is measured in calls to tick.
        if (cooldown > 0) cooldown--;

        if (phase == Phase.IDLE) {
            if (!canStart()) return false;
            // Taken before any web is selected so finish can restore what the bot held; finish
            // ignores values outside 0-8.
            prevSlot = InventoryUtils.selected(bot.method_31548());
            phase = Phase.FEET;
            phaseTick = 0;
            // Fall through so the first phase acts this tick.
        }

        // Hold still while boxing.
        BotCommands.stopMoving(server, botName);

        switch (phase) {
            case FEET -> {
                return tickPlace(bot.method_24515(), Phase.HEAD);
            }
            case HEAD -> {
                return tickPlace(bot.method_24515().method_10084(), Phase.HEAL);
            }
            case HEAL -> {
                // A missing or dead target, or a web gone from either cell, ends healing at once
                // and moves straight to the pearl.
                if (target != null && target.method_5805() && boxIntact()) {
                    boolean healed = healingController.tick(true, target, false);
                    boolean full = bot.method_6032() >= HEAL_TARGET_HP;
                    // Give healing a few ticks to start before requiring progress.
                    if (!full && (healed || phaseTick <= 8) && phaseTick < HEAL_MAX_TICKS) {
                        phaseTick++;
                        return true;
                    }
                }
                healingController.abortHealing();
                advance(Phase.PEARL);
                return true;
            }
            case PEARL -> {
                // A successful throw ends the box at once. Otherwise it retries while the target
                // lives, for at most 40 calls in total (phaseTick 0 to 39).
                if (target != null && target.method_5805() && enderPearlController.tryThrow(target)) {
                    finish();
                    return false;
                }
                if (target != null && target.method_5805() && ++phaseTick < PEARL_MAX_TICKS) {
                    return true;
                }
                finish();
                return false;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * Place a cobweb at {@code pos}: select a web, aim for {@link #PLACE_WINDUP}
     * ticks, click, and advance to {@code next} once the cell holds a web.
     */
    private boolean tickPlace(class_2338 pos, Phase next) {
        class_1937 level = bot.method_51469();
        // Already a web there: move on.
        if (level.method_8320(pos).method_27852(class_2246.field_10343)) {
            advance(next);
            return true;
        }
        int slot = equipCobweb();
        // canStart saw two webs, but one may already be used or gone; with none left in slots 0-35
        // the box ends.
        if (slot < 0) {
            finish();
            return false;
        }
        InventoryUtils.select(bot.method_31548(), slot);
        lookAt(pos);
        // phaseTick counts aiming ticks; with PLACE_WINDUP 2 the first click lands on the third
        // call for this cell.
        if (phaseTick < PLACE_WINDUP) {
            phaseTick++;
            return true;
        }
        placeWebAt(pos, slot);
        // Read again after the click. A failed click keeps phaseTick, so the next call clicks
        // again without a new windup, up to PLACE_FAIL_CAP failures.
        if (level.method_8320(pos).method_27852(class_2246.field_10343)) {
            advance(next);
        } else if (++placeFails >= PLACE_FAIL_CAP) {
            finish();
        }
        // False only when finish ran during this call.
        return phase != Phase.IDLE;
    }

    /** Click the top face of the block below {@code pos} with the web in {@code slot}. */
    private void placeWebAt(class_2338 pos, int slot) {
        class_1937 level = bot.method_51469();
        class_1799 web = bot.method_31548().method_5438(slot);
        // The slot is checked again, and the click is skipped unless WebPlacer.open accepts the
        // cell.
        if (web.method_31574(class_1802.field_8786) && WebPlacer.open(level, pos)) {
            class_2338 clicked = pos.method_10074();
            // Centre of the top face of the block below. For example, pos (10, 64, -3) gives hit
            // (10.5, 64, -2.5) on block (10, 63, -3).
            class_243 hitVec = new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
            class_3965 hit = new class_3965(hitVec, class_2350.field_11036, clicked, false);
            bot.field_13974.method_14262(bot, level, web, class_1268.field_5808, hit);
            McCompat.swing(bot, class_1268.field_5808);
        }
    }

    /** True while both the feet and head cells still hold webs. */
    private boolean boxIntact() {
        class_1937 level = bot.method_51469();
        // Uses the bot's current cells, so if the bot moves off the box, the check fails.
        class_2338 feet = bot.method_24515();
        return level.method_8320(feet).method_27852(class_2246.field_10343)
                && level.method_8320(feet.method_10084()).method_27852(class_2246.field_10343);
    }

    /** Move the first cobweb stack to the hotbar; returns its hotbar slot or -1. */
    private int equipCobweb() {
        class_1661 inv = bot.method_31548();
        // Same 0-35 range as countItem, so canStart and equipping see the same stacks.
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8786)) {
                return InventoryUtils.moveToHotbarSafe(inv, i);
            }
        }
        return -1;
    }

    private int countItem(class_1792 item) {
        int count = 0;
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_31574(item)) count += inv.method_5438(i).method_7947();
        }
        return count;
    }

    /** Turn the bot's head and body toward the centre of {@code pos}. */
    private void lookAt(class_2338 pos) {
        double dx = pos.method_10263() + 0.5 - bot.method_33571().field_1352;
        double dy = pos.method_10264() + 0.5 - bot.method_33571().field_1351;
        double dz = pos.method_10260() + 0.5 - bot.method_33571().field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Yaw is 0 toward +z and -90 toward +x. Pitch is negative when the cell is above the eyes.
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, horiz)));
        bot.field_6241 = bot.method_36454();
    }

    private void advance(Phase next) {
        phase = next;
        phaseTick = 0;
        placeFails = 0;
    }

    /** End the box: restore the original hotbar slot and start the cooldown. */
    private void finish() {
        if (prevSlot >= 0 && prevSlot < 9) {
            InventoryUtils.select(bot.method_31548(), prevSlot);
        }
        phase = Phase.IDLE;
        phaseTick = 0;
        placeFails = 0;
        prevSlot = -1;
        cooldown = COOLDOWN;
    }

    public void reset() {
        // Unlike finish, this leaves the cooldown and the selected slot unchanged.
        if (bot.method_6115()) bot.method_6021();
        phase = Phase.IDLE;
        phaseTick = 0;
        placeFails = 0;
        prevSlot = -1;
    }
}
