package tellarix.nullsys;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.bot.BotManager;
import tellarix.team.TeamManager;

/**
 * The null encounter: a field of lit portals around a centre, out of which a team's bots step. The
 * {@link NullPortals.Shape#TNTMINECART} battery then launches TNT minecarts from its portals at the
 * target on the ground at the centre. Every step after the start is queued on {@link NullTicks}; the
 * portals are broken once the last bot and cart are through. One encounter runs at a time.
 */
public final class NullEncounter {
    private NullEncounter() {}

    /** Ticks from a cluster or battery portal opening to its bots stepping out. */
    private static final int ARRIVE_TICKS = 10;
    /** TNT minecarts each battery portal launches. */
    private static final int CARTS_PER_PORTAL = 3;
    /** Ticks the portals stay open after the last bot or cart came through. */
    private static final int CLOSE_TICKS = 40;

    /** The portals standing now, with their level, so that stop can break them. */
    private static final List<NullPortals.Slot> BUILT = new ArrayList<>();
    private static class_3218 builtIn;

    /**
     * Lays out {@code portals} portals of {@code shape} around {@code centre} and queues the whole
     * encounter for {@code team}'s bots, ending any earlier one first. Returns the portal count.
     */
    public static int start(MinecraftServer server, class_3218 level, class_243 centre, NullPortals.Shape shape,
                            TeamManager.BotTeam team, int portals, Random rng) {
        stop();
        builtIn = level;
        List<NullPortals.Slot> slots = switch (shape) {
            case CLUSTER -> NullPortals.cluster(level, centre, portals, rng);
            case SQUARE -> NullPortals.ring(level, centre, portals, rng);
            case TNTMINECART -> NullPortals.tntBattery(centre, portals, rng);
        };
        int n = slots.size();
        List<String> bots = new ArrayList<>(team.getBotNames());
        int[] share = NullPortals.split(bots.size(), n);
        int last = 0, from = 0;
        boolean ring = shape == NullPortals.Shape.SQUARE;
        for (int i = 0; i < n; i++) {
            NullPortals.Slot slot = slots.get(i);
            // Ring portals open at a steady pace and their bots land together after the last opens.
            int open = ring ? NullPortals.ringOpenTick(i) : NullPortals.openTick(i, n, rng);
            int arrive = open + (ring ? NullPortals.ringArrivalDelay(i, n, rng) : ARRIVE_TICKS);
            List<String> through = List.copyOf(bots.subList(from, from += share[i]));
            // Battery portals hang far up: their bots step out onto the ground beneath them.
            class_243 m = NullPortals.mouth(slot);
            class_243 out = shape != NullPortals.Shape.TNTMINECART ? m : new class_243(m.field_1352,
                    NullPortals.ground(level, (int) Math.floor(m.field_1352), (int) Math.floor(centre.field_1351),
                            (int) Math.floor(m.field_1350)), m.field_1350);
            NullTicks.later(server, open, () -> {
                NullPortals.buildPortal(level, slot.base(), slot.axis());
                BUILT.add(slot);
            });
            NullTicks.later(server, arrive, () -> arrive(server, level, slot, out, through));
            last = Math.max(last, arrive);
        }
        if (shape == NullPortals.Shape.TNTMINECART) {
            int x = (int) Math.floor(centre.field_1352), z = (int) Math.floor(centre.field_1350);
            class_243 target = new class_243(centre.field_1352,
                    NullPortals.ground(level, x, (int) Math.floor(centre.field_1351), z), centre.field_1350);
            // Slowest first, so that the faster carts behind them land about together.
            double[] speeds = NullPortals.cartSpeeds(n * CARTS_PER_PORTAL, rng);
            for (int k = 0; k < speeds.length; k++) {
                NullPortals.Slot slot = slots.get(k % n);
                double speed = speeds[k];
                last += NullPortals.cartGap(rng);
                NullTicks.later(server, last, () -> {
                    // A blast may have put the portal out: light it again before the cart comes through.
                    NullPortals.lightInterior(level, slot.base(), slot.axis());
                    NullPortals.launchCart(level, slot, target, speed, rng);
                });
            }
        }
        NullTicks.later(server, last + CLOSE_TICKS, NullEncounter::breakPortals);
        TellaRix.LOGGER.info("[TellaRix] [Null] {} portals ({}) for team '{}', {} bots.", n, shape, team.getName(), bots.size());
        return n;
    }

    /** Drops what is still queued and breaks the portals standing; returns how many were broken. */
    public static int stop() {
        NullTicks.clear();
        return breakPortals();
    }

    private static int breakPortals() {
        int n = BUILT.size();
        for (NullPortals.Slot s : BUILT) NullPortals.breakPortal(builtIn, s.base(), s.axis());
        BUILT.clear();
        return n;
    }

    /** Puts each bot at {@code spot}, facing out of the portal; a bot that is offline is spawned there. */
    private static void arrive(MinecraftServer server, class_3218 level, NullPortals.Slot slot, class_243 spot,
                               List<String> names) {
        boolean alongX = slot.axis() == class_2350.class_2351.field_11048;
        float yaw = alongX ? (slot.side() > 0 ? 0f : 180f) : (slot.side() > 0 ? -90f : 90f);
        for (String name : names) {
            class_3222 bot = BotManager.resolveTrackedBotPlayer(server, name);
            if (bot == null) bot = BotManager.spawn(server, name, level, spot);
            if (bot == null || bot.method_51469() != level) continue;
            bot.method_5814(spot.field_1352, spot.field_1351, spot.field_1350);
            bot.method_36456(yaw);
            bot.field_6241 = yaw;
        }
    }
}
