package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;

/**
 * Sprint-jumps (bunny-hops) along the ground when the bot's settings allow it.
 *
 * <p><b>Edge safety.</b> Before every hop the lanes ahead are probed; if the
 * landing would be unsafe the bot does not hop.
 *
 * <p><b>Desync.</b> Each hop cycle randomises two things: (a) a small tick
 * delay between landing and the next hop, and (b) an occasional "skip this
 * hop". Several bots therefore don't hop in lockstep.
 */
public final class BunnyHopController {

    private static final Random RNG = new Random();

    /** Max jitter in ticks we add after each landing before re-hopping. */
    private static final int MAX_HOP_DELAY = 4;

    /** Chance (0..1) that we skip the actual jump on a given hop cycle. */
    private static final double SKIP_CHANCE = 0.18;

    private final class_3222 bot;
    private final MinecraftServer server;
    private boolean wasAirborne = false;
    private int groundTicks = 0;
    private int nextHopDelay = 0;
    private boolean skipThisHop = false;

    public BunnyHopController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
    }

    private void startHopCycle() {
        groundTicks = 0;
        // 0 to 4 ticks inclusive.
        nextHopDelay = RNG.nextInt(MAX_HOP_DELAY + 1);
        skipThisHop = RNG.nextDouble() < SKIP_CHANCE;
    }

    /** True when the bot's {@code speedNoJump} setting is on and it has Speed II
     *  or stronger: it then runs instead of hopping. Reads the live effect. */
    public static boolean runsInsteadOfHopping(class_3222 bot) {
        if (!EffectiveSettings.of(bot.method_5820()).speedNoJump()) return false;
        class_1293 speed = bot.method_6112(class_1294.field_5904);
        return speed != null && speed.method_5578() >= 1;
    }

    /** Landing check along the bot's horizontal motion, or along its facing
     *  when it is nearly stopped. */
    public static boolean landingSafe(class_3222 bot) {
        class_243 v = bot.method_18798();
        double dx = v.field_1352, dz = v.field_1350;
        double len = Math.sqrt(dx * dx + dz * dz);
        // Below 0.05 blocks per tick the motion direction is mostly noise.
        if (len < 0.05) { // nearly stopped: fall back to facing
            // Degrees to radians. Yaw 0 gives direction (0, 1), along +z, the same convention as
            // the yaw set when aiming.
            float yaw = bot.method_36454() * 0.017453292F;
            dx = -class_3532.method_15374(yaw);
            dz = class_3532.method_15362(yaw);
            len = 1d;
        }
        // Normalised so that each step of d is one world block along the path.
        return landingSafe(bot, HOP_REACH, dx / len, dz / len, HOP_SIDE);
    }

    /** Probe distance and side-lane margin for the hop landing check. */
    private static final double HOP_REACH = 4.5, HOP_SIDE = 0.8;

    /**
     * Walks {@code reach} blocks along ({@code dx}, {@code dz}) in half-block
     * steps, checking the centre lane and one lane on either side at
     * {@code sideMargin}.
     */
    public static boolean landingSafe(class_3222 bot,
                                      double reach, double dx, double dz, double sideMargin) {
        class_3218 level = bot.method_51469();
        class_2338.class_2339 cell = new class_2338.class_2339();
        // +0.01 absorbs float error when standing exactly on a block.
        int floorY = class_3532.method_15357(bot.method_23318() + 0.01);
        // The 1e-9 keeps the 4.5 step despite accumulated float error: 9 steps of 3 lanes, 27
        // columns in all.
        for (double d = 0.5; d <= reach + 1e-9; d += 0.5) {
            double px = bot.method_23317() + dx * d, pz = bot.method_23321() + dz * d;
            // Centre and both sides. Margin uses the PERPENDICULAR direction so
            // "side" means left/right relative to travel, not world axes.
            for (int side = -1; side <= 1; side++) {
                // The side offset uses (-dz, dx). Travelling along +z, the side lanes are at x
                // minus and plus 0.8.
                int cx = class_3532.method_15357(px - dz * side * sideMargin);
                int cz = class_3532.method_15357(pz + dx * side * sideMargin);
                if (!plainColumn(level, cell, cx, floorY, cz)) return false;
            }
        }
        return true;
    }

    /** One lane cell: nothing harmful from one block below the feet to two
     *  above; without a floor at feet level or just below, a solid, harmless
     *  block two below is required. */
    private static boolean plainColumn(class_1937 level,
                                       class_2338.class_2339 c,
                                       int x, int floorY, int z) {
        for (int dy = -1; dy <= 2; dy++) {
            if (harmful(level.method_8320(c.method_10103(x, floorY + dy, z)))) return false;
        }
        // Neither the feet cell nor the one below is solid, so the bot would drop. Only the cell
        // two below is accepted, and any deeper drop fails.
        if (!solid(level, c.method_10103(x, floorY - 1, z))
                && !solid(level, c.method_10103(x, floorY, z))) {
            // A one-block drop is fine only onto a solid, harmless floor.
            c.method_10103(x, floorY - 2, z);
            return solid(level, c) && !harmful(level.method_8320(c));
        }
        return true;
    }

    private static boolean solid(class_1937 level, class_2338 p) {
        // Any non-empty collision shape counts, so partial blocks count as floor too.
        return !level.method_8320(p)
                .method_26220(level, p).method_1110();
    }

    /** Blocks a walking bot must never be standing on, touching, or landing in. */
    private static boolean harmful(class_2680 st) {
        if (st.method_26227().method_15767(class_3486.field_15518)) return true;
        return st.method_27852(class_2246.field_10036)
                || st.method_27852(class_2246.field_22089)
                || st.method_27852(class_2246.field_10092)
                || st.method_27852(class_2246.field_17350)
                || st.method_27852(class_2246.field_23860)
                || st.method_27852(class_2246.field_10029)
                || st.method_27852(class_2246.field_10343)
                || st.method_27852(class_2246.field_16999)
                || st.method_27852(class_2246.field_27879)
                || st.method_27852(class_2246.field_10606);
    }

    /** Call once per tick. {@code smartAllowed} decides hopping in SMART mode. */
    public void tick(boolean smartAllowed) {
        // While using an item, only go on if the main-hand stack has this component.
        if (bot.method_6115() && !bot.method_6047().method_57826(class_9334.field_63632)) return;

        // Honor the per-bot scenario override.
        // Smart delegates to the caller.
        // ON hops. OFF never hops.
        boolean shouldHop = switch (EffectiveSettings.of(bot.method_5820()).bunnyHopMode()) {
            case OFF -> false;
            case ON -> true;
            case SMART -> smartAllowed;
        };

        // Speed loophole: run instead of hopping.
        if (runsInsteadOfHopping(bot)) shouldHop = false;

        // Airborne ticks only set the flag; groundTicks keeps its value until the landing.
        if (!bot.method_24828()) {
            wasAirborne = true;
            return;
        }

        // Just landed → reset cycle and roll a new jittered delay + skip flag.
        if (wasAirborne) {
            wasAirborne = false;
            startHopCycle();
        }

        // Reaches 1 on the landing tick, so a delay of 0 or 1 hops that same tick, and a delay of
        // 4 hops on the fourth grounded tick.
        groundTicks++;

        // Wait the jittered delay before the next hop.
        if (groundTicks < nextHopDelay) return;

        // Hop only while sprinting, not skipped, and with a safe landing;
        // otherwise roll a fresh cycle.
        if (shouldHop && bot.method_5624()
                && !skipThisHop && landingSafe(bot)) {
            BotCommands.jumpOnce(server, bot.method_5820());
        } else {
            // A refused or skipped hop resets groundTicks, so the next attempt waits another
            // random delay. A skip flag therefore lasts exactly one cycle.
            startHopCycle();
        }
    }
}
