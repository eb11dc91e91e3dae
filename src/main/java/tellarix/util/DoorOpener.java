/*
 * Opens doors, and a second openable block kind, that lie in a bot's walking direction, then
 * closes them once the bot has moved on. Each bot name keeps one remembered position in OPENED.
 * openAhead records the block it opened, and a later closeBehind call closes it when the bot is
 * between CLOSE_DIST and 12 blocks away and not inside it. Each new opening replaces the earlier
 * entry, and forget drops it.
 */
package tellarix.util;

public final class DoorOpener {
    /**
     * How far ahead of the bot, in blocks along the normalised direction, the probe is placed.
     */
    private static final double REACH = 0.9;
    private static final double CLOSE_DIST = 2.2;
    /**
     * Keyed by the lowercase bot name from key().
     */
    private static final java.util.Map<String, net.minecraft.class_2338> OPENED = new java.util.concurrent.ConcurrentHashMap<>();

    private DoorOpener() {}

    public static boolean openAhead(net.minecraft.class_3222 bot, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        // Returns false for a near-zero direction or when door opening is switched off; true means
        // something was opened or pressed.
        if (len < 0.0001 || !tellarix.BotSettings.openDoors) return false;
        net.minecraft.class_1937 world = bot.method_51469();
        // For example, a bot at x 10.5 moving (3, 4) has len 5, so the probe x is 10.5 + 0.6 * 0.9
        // = 11.04. The +0.2 raises the probe off the floor surface.
        net.minecraft.class_2338 feet = net.minecraft.class_2338.method_49637(
            bot.method_23317() + dx / len * REACH,
            bot.method_23318() + 0.2,
            bot.method_23321() + dz / len * REACH);
        for (net.minecraft.class_2338 pos : new net.minecraft.class_2338[]{feet, feet.method_10084()}) {
            net.minecraft.class_2680 st = world.method_8320(pos);
            if (st.method_26204() instanceof net.minecraft.class_2323 door) {
                // A door that is already open is passed over.
                if (door.method_30841(st)) continue;
                if (!door.method_51169().comp_1471()) {
                    // Doors that don't open by hand: press a nearby button or lever.
                    if (pressSwitchNear(bot, world, pos)) return true;
                    // If no switch was pressed, the next probed block is still checked.
                    continue;
                }
                door.method_10033(bot, world, st, pos, true);
                tellarix.compat.McCompat.swing(bot, net.minecraft.class_1268.field_5808);
                // When the door's half property is field_12609, the position from method_10074 is
                // stored instead, so both halves of one door are recorded at the same position.
                OPENED.put(key(bot), st.method_11654(net.minecraft.class_2323.field_10946) == net.minecraft.class_2756.field_12609 ? pos.method_10074() : pos);
                return true;
            }
            if (st.method_26204() instanceof net.minecraft.class_2349) {
                boolean open = st.method_11654(net.minecraft.class_2349.field_11026);
                // An open block of this kind falls through to the next probed block without being
                // recorded.
                if (!open) {
                    st.method_55781(world, bot, new net.minecraft.class_3965(
                        net.minecraft.class_243.method_24953(pos), net.minecraft.class_2350.field_11036, pos, false));
                    tellarix.compat.McCompat.swing(bot, net.minecraft.class_1268.field_5808);
                    OPENED.put(key(bot), pos);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Press the nearest unpowered button or lever within two blocks of the door,
     * provided it is within 4.5 blocks of the bot's eyes.
     */
    private static boolean pressSwitchNear(net.minecraft.class_3222 bot,
            net.minecraft.class_1937 world, net.minecraft.class_2338 door) {
        net.minecraft.class_2338 best = null;
        double bestD = Double.MAX_VALUE;
        // Scans the 5×5×5 cube of 125 positions centred on the door.
        for (net.minecraft.class_2338 pos : net.minecraft.class_2338.method_10097(
                door.method_10069(-2, -2, -2), door.method_10069(2, 2, 2))) {
            net.minecraft.class_2680 st = world.method_8320(pos);
            boolean isSwitch = st.method_26204() instanceof net.minecraft.class_2269
                || st.method_26204() instanceof net.minecraft.class_2401;
            if (!isSwitch) continue;
            if (st.method_11654(net.minecraft.class_2741.field_12484)) continue;
            double d = bot.method_33571().method_1025(net.minecraft.class_243.method_24953(pos));
            // Compares squared distances, so the limit is 4.5 * 4.5 = 20.25.
            if (d < bestD && d <= 4.5 * 4.5) {
                bestD = d;
                // Keeps a copy so that later iteration of the scan can't change the chosen
                // position.
                best = pos.method_10062();
            }
        }
        if (best == null) return false;
        net.minecraft.class_2680 st = world.method_8320(best);
        st.method_55781(world, bot, new net.minecraft.class_3965(
            net.minecraft.class_243.method_24953(best), net.minecraft.class_2350.field_11036, best, false));
        tellarix.compat.McCompat.swing(bot, net.minecraft.class_1268.field_5808);
        return true;
    }

    public static void closeBehind(net.minecraft.class_3222 bot) {
        net.minecraft.class_2338 pos = OPENED.get(key(bot));
        if (pos == null) return;
        net.minecraft.class_1937 world = bot.method_51469();
        double d = Math.sqrt(bot.method_5707(net.minecraft.class_243.method_24955(pos)));
        // Beyond 12 blocks the entry is dropped without closing anything.
        if (d > 12.0) { OPENED.remove(key(bot)); return; }
        // While the bot is too close, or its box overlaps the block's box raised by one, the entry
        // is kept so a later call can retry.
        if (d < CLOSE_DIST || bot.method_5829().method_994(new net.minecraft.class_238(pos).method_1012(0, 1, 0))) return;
        net.minecraft.class_2680 st = world.method_8320(pos);
        if (st.method_26204() instanceof net.minecraft.class_2323 door) {
            // Closes only if the door is still open.
            if (door.method_30841(st)) { door.method_10033(bot, world, st, pos, false); tellarix.compat.McCompat.swing(bot, net.minecraft.class_1268.field_5808); }
        } else if (st.method_26204() instanceof net.minecraft.class_2349 && st.method_11654(net.minecraft.class_2349.field_11026)) {
            st.method_55781(world, bot, new net.minecraft.class_3965(net.minecraft.class_243.method_24953(pos), net.minecraft.class_2350.field_11036, pos, false));
            tellarix.compat.McCompat.swing(bot, net.minecraft.class_1268.field_5808);
        }
        // The entry is cleared after any attempt, even when the block is no longer a door or is
        // already closed.
        OPENED.remove(key(bot));
    }

    public static void forget(net.minecraft.class_3222 bot) {
        OPENED.remove(key(bot));
    }

    private static String key(net.minecraft.class_3222 bot) {
        // Lowercasing means bot names that differ only in case share one entry.
        return bot.method_5820().toLowerCase(java.util.Locale.ROOT);
    }
}
