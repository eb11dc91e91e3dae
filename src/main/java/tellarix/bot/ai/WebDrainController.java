package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3610;

import tellarix.EffectiveSettings;
import tellarix.compat.McCompat;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.util.InventoryUtils;

/**
 * When the bot's target is stuck in a cobweb and a water source sits near
 * it within reach, the bot scoops that water up with an empty bucket. The
 * empty bucket may come from storage; it is swapped into the selected hotbar
 * slot just long enough to be used. Whether the bot does this at all, how
 * long it takes to react and whether it goes through with it depend on the
 * bot's settings.
 */
public final class WebDrainController {

    /** How far to search for water around the target. */
    private static final int WATER_SCAN_R = 2;
    /** Bucket reach: the water source has to be this close to the eyes. */
    private static final double REACH = 4.5;
    /** Hands-off ticks after a drain. */
    private static final int DRAIN_COOLDOWN = 8;
    /** Ticks before a declined drain is considered again. */
    private static final int SKIP_COOLDOWN = 16;

    private final class_3222 bot;
    /**
     * Counts down hands-off ticks. While above zero, tick() does nothing else.
     */
    private int cooldown = 0;
    /**
     * Reaction delay: ticks left before acting while every condition holds;
     * any failed condition resets it. -1 = not counting yet.
     */
    private int reactTicks = -1;

    public WebDrainController(class_3222 bot) {
        this.bot = bot;
    }

    /**
     * Drain water next to the web-trapped {@code target} this tick if every
     * condition holds: the feature is enabled, the target is in a cobweb, an
     * empty bucket is in the inventory, a water source is in reach, the
     * reaction delay has passed and the roll allows it. Returns true when a
     * drain was done.
     */
    public boolean tick(class_1309 target) {
        if (cooldown > 0) {
            cooldown--;
            // The reaction delay restarts after every cooldown.
            reactTicks = -1;
            return false;
        }
        if (target == null || !target.method_5805() || !(bot.method_51469() instanceof class_3218 level)) {
            reactTicks = -1;
            return false;
        }
        EffectiveSettings es = EffectiveSettings.of(bot.method_5820());
        if (!es.useWebDrain()) {
            reactTicks = -1;
            return false;
        }
        if (!targetInCobweb(level, target)) {
            reactTicks = -1;
            return false;
        }
        int bucketSlot = findEmptyBucket();
        if (bucketSlot < 0) {
            reactTicks = -1;
            return false;
        }
        class_2338 water = findDrainableWater(level, target);
        if (water == null) {
            reactTicks = -1;
            return false;
        }
        if (reactTicks < 0) {
            // The delay is set on the first tick on which everything holds. With a delay of 3, the
            // next three qualifying ticks wait and the fourth acts. With 0, the first tick acts.
            reactTicks = es.difficultyParams().webDrainDelayTicks();
        }
        if (reactTicks > 0) {
            reactTicks--;
            return false;
        }
        // The delay is used up whether or not the roll passes, so a declined roll waits
        // SKIP_COOLDOWN and then the full delay again.
        reactTicks = -1;
        if (!es.rollWebDrain()) {
            cooldown = SKIP_COOLDOWN;
            return false;
        }
        drain(level, water, bucketSlot);
        cooldown = DRAIN_COOLDOWN;
        return true;
    }

    /** True during the hands-off window after a drain or a declined roll. */
    public boolean isExecuting() {
        return cooldown > 0;
    }

    public void reset() {
        cooldown = 0;
        reactTicks = -1;
    }

    /** Target counts as web-held when either body cell carries a cobweb. */
    private boolean targetInCobweb(class_1937 level, class_1309 target) {
        // A bot player only counts while it reports being stuck in a block.
        if (target instanceof BotPlayer bp && !bp.stuckInBlock()) {
            return false;
        }
        class_2338 feet = target.method_24515();
        return level.method_8320(feet).method_27852(class_2246.field_10343)
                || level.method_8320(feet.method_10084()).method_27852(class_2246.field_10343);
    }

    /** Any empty bucket in the inventory - hotbar first, then storage. */
    private int findEmptyBucket() {
        class_1661 inv = bot.method_31548();
        // Slots 0–35 are searched in order, so a hotbar bucket (0–8) is found before a stored one.
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8550)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The water source block around the target that is nearest to the eyes
     * and within reach, or null.
     */
    private class_2338 findDrainableWater(class_1937 level, class_1309 target) {
        class_2338 base = target.method_24515();
        class_243 eye = bot.method_33571();
        class_2338 best = null;
        double bestD = REACH * REACH;
        for (int dx = -WATER_SCAN_R; dx <= WATER_SCAN_R; dx++) {
            // Scans a 5x4x5 box, from one below the target's feet to two above.
            for (int dy = -1; dy <= 2; dy++) {
                for (int dz = -WATER_SCAN_R; dz <= WATER_SCAN_R; dz++) {
                    class_2338 p = base.method_10069(dx, dy, dz);
                    class_3610 fluid = level.method_8316(p);
                    // Only water source blocks qualify. Flowing water and other fluids are
                    // skipped.
                    if (!fluid.method_15771() || !fluid.method_15767(class_3486.field_15517)) continue;
                    double d = eye.method_1028(p.method_10263() + 0.5,
                            p.method_10264() + 0.5, p.method_10260() + 0.5);
                    // Compared as squared distance from the eyes to the block centre, 4.5² =
                    // 20.25. On a tie the later cell in scan order wins.
                    if (d > bestD) continue;
                    bestD = d;
                    best = p;
                }
            }
        }
        return best;
    }

    /**
     * The drain itself: move a stored bucket into the selected hotbar slot if
     * needed, aim at the water, use the bucket, swing, put the swapped stacks
     * back and restore the selected slot.
     */
    private void drain(class_1937 level, class_2338 water, int bucketSlot) {
        class_1661 inv = bot.method_31548();
        int prevSel = InventoryUtils.selected(inv);
        int useSlot = bucketSlot;
        boolean swapped = false;
        int storedAt = -1;
        // Slots above 8 are treated as storage. The bucket is moved into the selected slot so it
        // can be used without changing the selection.
        if (bucketSlot > 8) { // stored bucket: swap it with the held item
            storedAt = bucketSlot;
            useSlot = prevSel;
            // Both stacks are copied before either slot is overwritten, so neither is lost in the
            // exchange.
            class_1799 bucket = inv.method_5438(storedAt).method_7972();
            class_1799 held = inv.method_5438(useSlot).method_7972();
            inv.method_5447(useSlot, bucket);
            inv.method_5447(storedAt, held);
            swapped = true;
        }
        InventoryUtils.select(inv, useSlot);
        // Aim and slot must be set before the use call, which acts on the stack in useSlot.
        aimAt(water);
        bot.field_13974.method_14256(bot, level, inv.method_5438(useSlot),
                class_1268.field_5808);
        McCompat.swing(bot, class_1268.field_5808);
        if (swapped) {
            // Swap back: the filled bucket to storage, the held stack to the hotbar.
            class_1799 nowWater = inv.method_5438(useSlot).method_7972();
            class_1799 original = inv.method_5438(storedAt).method_7972();
            inv.method_5447(useSlot, original);
            inv.method_5447(storedAt, nowWater);
        }
        InventoryUtils.select(inv, prevSel);
    }

    /** Snap yaw, pitch and head yaw onto the centre of the water block. */
    private void aimAt(class_2338 water) {
        class_243 eye = bot.method_33571();
        double dx = water.method_10263() + 0.5 - eye.field_1352;
        double dy = water.method_10264() + 0.5 - eye.field_1351;
        double dz = water.method_10260() + 0.5 - eye.field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // With water straight along +x (dx=1, dz=0), yaw is atan2(-1, 0) = -90 degrees.
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        // Pitch is the negated elevation: water 1 below and 1 across gives +45 degrees.
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, horiz)));
        bot.field_6241 = bot.method_36454();
    }
}
