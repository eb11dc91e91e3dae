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
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3486;

import tellarix.EffectiveSettings;
import tellarix.util.InventoryUtils;
import tellarix.util.WebDetect;

/**
 * Throws ender pearls for one bot. A bot in a cobweb with its health above its retreat HP pearls to
 * just short of the target, out of the web and back into the fight; otherwise the pearl lands some
 * blocks away from the target, buying room to heal. No pearl is thrown whose landing would kill. The
 * pitch is found by flying the pearl ahead of time with the pearl's own speed, drag and gravity.
 */
public final class EnderPearlController {
    /** Launch speed, drag and gravity of a thrown pearl, per tick. */
    private static final double SPEED = 1.5, DRAG = 0.99, GRAVITY = 0.03;
    /** How far short of the target a pearl toward it lands. */
    private static final double TOWARD_GAP = 2.5;
    /** Landing distances tried for a pearl away from the target, farthest first. */
    private static final double[] AWAY_DISTS = {8.0, 7.0, 6.0, 5.0};
    /** Yaw offsets tried around the straight-away line, nearest first. */
    private static final double[] AWAY_OFFSETS = {0, 30, -30, 60, -60};
    /** Landing heights tried around the wanted spot. */
    private static final int STEP = 3;
    /** Farthest landing aimed at. */
    private static final double MAX_RANGE = 32.0;
    /** Largest miss accepted from the pitch search, in blocks. */
    private static final double MAX_MISS = 1.5;
    /** What a pearl's landing costs the thrower; no pearl is thrown that would kill. */
    private static final float LANDING_DAMAGE = 5.0f;

    private final class_3222 bot;

    public EnderPearlController(class_3222 bot) {
        this.bot = bot;
    }

    /** Throws a pearl toward or away from {@code target} (see the class comment). True if thrown. */
    public boolean tryThrow(class_1309 target) {
        if (target == null || !target.method_5805() || target.method_73183() != bot.method_73183()) return false;
        if (bot.method_6032() + bot.method_6067() <= LANDING_DAMAGE) return false;
        class_1661 inv = bot.method_31548();
        int slot = -1;
        for (int i = 0; i < 36 && slot < 0; i++) if (inv.method_5438(i).method_31574(class_1802.field_8634)) slot = i;
        if (slot < 0 || bot.method_7357().method_7904(inv.method_5438(slot))) return false;
        boolean toward = WebDetect.touchingWeb(bot) && bot.method_6032() > EffectiveSettings.of(bot.method_5820()).retreatHp(bot);
        class_243 land = toward ? towardSpot(target) : awaySpot(target);
        if (land == null) return false;
        float[] angles = aim(land);
        if (angles == null) return false;
        slot = InventoryUtils.moveToHotbarSafe(inv, slot);
        if (slot < 0) return false;
        int prev = InventoryUtils.selected(inv);
        if (bot.method_6115()) bot.method_6021();
        InventoryUtils.select(inv, slot);
        class_1799 pearl = inv.method_5438(slot);
        int before = pearl.method_7947();
        bot.method_36456(angles[0]);
        bot.method_36457(angles[1]);
        bot.field_6241 = angles[0];
        bot.field_13974.method_14256(bot, bot.method_51469(), pearl, class_1268.field_5808);
        InventoryUtils.select(inv, prev);
        return pearl.method_7960() || pearl.method_7947() < before || bot.method_7357().method_7904(pearl);
    }

    /** A standable spot on the line from the target back to the bot, just short of the target. */
    private class_243 towardSpot(class_1309 target) {
        double dx = bot.method_23317() - target.method_23317(), dz = bot.method_23321() - target.method_23321();
        double len = Math.hypot(dx, dz);
        double gap = Math.min(TOWARD_GAP, len);
        double x = target.method_23317(), z = target.method_23321();
        if (len > 1e-3) {
            x += dx / len * gap;
            z += dz / len * gap;
        }
        class_243 spot = standable(x, target.method_23318(), z);
        return spot != null ? spot : target.method_73189();
    }

    /** A standable spot some blocks from the bot, on the side away from the target. */
    private class_243 awaySpot(class_1309 target) {
        double dx = bot.method_23317() - target.method_23317(), dz = bot.method_23321() - target.method_23321();
        double away = Math.atan2(dz, dx);
        for (double dist : AWAY_DISTS) {
            for (double off : AWAY_OFFSETS) {
                double a = away + Math.toRadians(off);
                class_243 spot = standable(bot.method_23317() + Math.cos(a) * dist, bot.method_23318(),
                        bot.method_23321() + Math.sin(a) * dist);
                if (spot != null) return spot;
            }
        }
        return null;
    }

    /** The highest safe standing spot in the column within {@link #STEP} blocks of {@code y}, or null. */
    private class_243 standable(double x, double y, double z) {
        class_1937 level = bot.method_51469();
        class_2338 base = class_2338.method_49637(x, y, z);
        for (int dy = STEP; dy >= -STEP; dy--) {
            class_2338 feet = base.method_10086(dy);
            class_2338 floor = feet.method_10074();
            class_2680 under = level.method_8320(floor);
            if (under.method_26220(level, floor).method_1110() || unsafe(under)) continue;
            if (blocked(level, feet) || blocked(level, feet.method_10084())) continue;
            return new class_243(x, feet.method_10264(), z);
        }
        return null;
    }

    private static boolean blocked(class_1937 level, class_2338 p) {
        class_2680 st = level.method_8320(p);
        return !st.method_26220(level, p).method_1110() || unsafe(st);
    }

    /** Cobwebs and lava are no place to land. */
    private static boolean unsafe(class_2680 st) {
        return st.method_27852(class_2246.field_10343) || st.method_26227().method_15767(class_3486.field_15518);
    }

    /**
     * {yaw, pitch} that lands a pearl on {@code land}, found by flying it at every whole degree of
     * pitch; null if none comes within {@link #MAX_MISS}.
     */
    private float[] aim(class_243 land) {
        class_243 start = new class_243(bot.method_23317(), bot.method_23320() - 0.1, bot.method_23321());
        double dx = land.field_1352 - start.field_1352, dz = land.field_1350 - start.field_1350;
        double want = Math.hypot(dx, dz);
        if (want > MAX_RANGE) return null;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        class_243 v0 = bot.method_18798();
        double vy0 = bot.method_24828() ? 0 : v0.field_1351;
        // The thrower's horizontal motion, taken along the throw line.
        double along = want < 1e-3 ? 0 : (v0.field_1352 * dx + v0.field_1350 * dz) / want;
        float best = Float.NaN;
        double bestMiss = MAX_MISS;
        for (int p = -80; p <= 80; p++) {
            double r = Math.toRadians(p);
            double h = Math.cos(r) * SPEED + along, vy = -Math.sin(r) * SPEED + vy0;
            double x = 0, y = start.field_1351;
            for (int t = 0; t < 200; t++) {
                double nx = x + h, ny = y + vy;
                if (vy < 0 && ny <= land.field_1351) {
                    // Where the path crosses the landing height within this tick's step.
                    double f = (y - land.field_1351) / (y - ny);
                    // A small charge per degree prefers the flat throw to the lob.
                    double miss = Math.abs(x + h * f - want) + Math.abs(p) * 0.01;
                    if (miss < bestMiss) {
                        bestMiss = miss;
                        best = p;
                    }
                    break;
                }
                x = nx;
                y = ny;
                h *= DRAG;
                vy = vy * DRAG - GRAVITY;
            }
        }
        return Float.isNaN(best) ? null : new float[] {yaw, best};
    }
}
