package tellarix.bot.ai;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import tellarix.bot.BotManager;

/**
 * Keeps every bot chasing ONE target off the same line.
 *
 * <p>Each chaser gets its own lateral slot on a line across the chase
 * direction, with further chasers stacked in ranks behind. The offset fades
 * out between {@link #FULL_AT} and {@link #NONE_AT} so the group still reaches
 * sword distance. The plan is built from live positions and cached per target
 * for one game tick.
 */
public final class ChaseSpread {

    /** At and beyond this distance the full offset applies. */
    static final double FULL_AT = 17.0;
    /** Within this distance no offset is applied. */
    static final double NONE_AT = 7.0;
    /** Spacing of the slots along a rank. */
    static final double SPACING = 2.2;
    /** Chasers per rank. Beyond this they line up one rank BEHIND. */
    static final int PER_RANK = 12;
    /** Depth gap between ranks. */
    static final double RANK_GAP = 2.5;
    /** If the chasers' bearings around the target span more than this, no
     *  slots are assigned. */
    private static final double MAX_FAN_DEG = 90.0;

    private ChaseSpread() {}

    private record Plan(long tick, double fx, double fz, Map<UUID, double[]> slots) {}

    private static final Map<UUID, Plan> PLANS = new HashMap<>();

    /**
     * World-space offset to add to {@code bot}'s chase destination so the group
     * fans out, or {@code null} to leave the destination alone (close range, a
     * lone chaser, a too-wide spread, or this bot isn't chasing {@code target}).
     */
    public static class_243 offsetFor(class_3222 bot, class_1309 target, double dist) {
        // At 7 blocks or closer, the offset is never applied.
        if (target == null || dist <= NONE_AT) return null;

        // All chasers of one target share one plan per game tick. The first caller in a tick
        // rebuilds it.
        long tick = bot.method_51469().method_75260();
        Plan plan = PLANS.get(target.method_5667());
        if (plan == null || plan.tick() != tick) {
            // The whole cache is dropped instead of evicting entries; this only costs rebuilds.
            if (PLANS.size() > 256) PLANS.clear();
            plan = build(target, tick);
            PLANS.put(target.method_5667(), plan);
        }
        double[] slot = plan.slots().get(bot.method_5667());
        if (slot == null) return null;

        // Scale the offset down to nothing across the last few blocks, so
        // near-range they converge.
        double scale = Math.min(1.0, (dist - NONE_AT) / (FULL_AT - NONE_AT));
        // Lateral slot along the perpendicular, depth slot back along the chase
        // direction.
        double px = -plan.fz(), pz = plan.fx();
        // With f = (0, 1) and slot (2.2, 2.5), the perpendicular is (-1, 0), giving offset (-2.2,
        // 0, -2.5).
        double ox = (px * slot[0] - plan.fx() * slot[1]) * scale;
        double oz = (pz * slot[0] - plan.fz() * slot[1]) * scale;
        return new class_243(ox, 0, oz);
    }

    private static Plan build(class_1309 target, long tick) {
        // Live bots on this target, in its level, not holding a standoff, and
        // outside the ease-off range.
        List<class_3222> chasers = new ArrayList<>();
        for (SwordPvpController ai : BotManager.activeControllers()) {
            class_3222 other = ai.getBot();
            if (ai.getTarget() == target && other != null && other.method_5805()
                    && other.method_51469() == target.method_73183()
                    && !ai.holdingStandoff()
                    && !(other.method_5739(target) <= NONE_AT)) {
                chasers.add(other);
            }
        }
        Map<UUID, double[]> slots = new HashMap<>();
        // An empty plan, so a lone chaser gets null; the (0, 1) direction is never used.
        if (chasers.size() < 2)
            return new Plan(tick, 0.0, 1.0, slots);

        double minB = Double.MAX_VALUE, maxB = -Double.MAX_VALUE;
        double sumSin = 0d, sumCos = 0d;
        for (class_3222 b : chasers) {
            // Bearings are averaged as unit vectors so that angles near +180 and -180 do not
            // cancel.
            double a = Math.atan2(b.method_23321() - target.method_23321(),
                    b.method_23317() - target.method_23317());
            sumSin += Math.sin(a);
            sumCos += Math.cos(a);
        }
        double meanBearing = Math.atan2(sumSin, sumCos);
        for (class_3222 b : chasers) {
            double a = Math.atan2(b.method_23321() - target.method_23321(),
                    b.method_23317() - target.method_23317());
            // Each bearing is wrapped to -180..180 around the mean before the span is measured.
            double rel = Math.toDegrees(Math.atan2(Math.sin(a - meanBearing),
                    Math.cos(a - meanBearing)));
            minB = Math.min(minB, rel);
            maxB = Math.max(maxB, rel);
        }
        if (maxB - minB > MAX_FAN_DEG) return new Plan(tick, 0.0, 1.0, slots);

        // The chase direction runs from the chasers' centre to the target.
        double cx = 0, cz = 0;
        for (class_3222 b : chasers) { cx += b.method_23317(); cz += b.method_23321(); }
        cx /= chasers.size();
        cz /= chasers.size();
        double fx = target.method_23317() - cx, fz = target.method_23321() - cz;
        double len = Math.sqrt(fx * fx + fz * fz);
        // The chasers' centre sits on the target, so there is no usable chase direction.
        if (len < 1e-3) return new Plan(tick, 0.0, 1.0, slots);
        fx /= len;
        fz /= len;
        // Perpendicular axis points to the chasers' right along that line.
        final double px = -fz, pz = fx;
        // Order each rank by lateral position relative to the chasers' centre.
        final double ccx = cx, ccz = cz;
        // Nearest first: the closest 12 form rank 0, and rank r sits r times 2.5 blocks further
        // back.
        chasers.sort(Comparator.comparingDouble(b -> b.method_5858(target)));
        for (int r = 0; r * PER_RANK < chasers.size(); r++) {
            List<class_3222> rank = new ArrayList<>(chasers.subList(
                    r * PER_RANK, Math.min(chasers.size(), (r + 1) * PER_RANK)));
            // Slots follow the chasers' current left-to-right order, so bots are not sent across
            // each other.
            rank.sort(Comparator.comparingDouble(b ->
                    (b.method_23317() - ccx) * px + (b.method_23321() - ccz) * pz));
            // Centres the rank. Three chasers get lateral slots -2.2, 0 and 2.2.
            double half = (rank.size() - 1) / 2.0;
            for (int k = 0; k < rank.size(); k++) {
                slots.put(rank.get(k).method_5667(),
                        new double[] {(k - half) * SPACING, r * RANK_GAP});
            }
        }
        return new Plan(tick, fx, fz, slots);
    }
}
