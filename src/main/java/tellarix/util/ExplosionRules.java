package tellarix.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * Who acted where, lately: each block use, attack or orbital-strike rod use is noted, so an
 * explosion can be put down to the player who acted near it in the last few seconds.
 */
public final class ExplosionRules {
    private ExplosionRules() {}

    /** How long a note counts, in ms. */
    private static final long WINDOW_MS = 10_000L;
    /** How near an explosion a note must be, in blocks. */
    private static final double RADIUS = 8.0;

    /** A note; {@code pos} null marks an orbital strike, which lands away from the player. */
    private record Note(String player, class_243 pos, long at) {}

    private static final Deque<Note> NOTES = new ArrayDeque<>();

    public static void note(class_3222 player, class_243 pos) {
        add(new Note(player.method_5820(), pos, System.currentTimeMillis()));
    }

    /** Notes an orbital-rod use. */
    public static void noteStrike(class_3222 player) {
        add(new Note(player.method_5820(), null, System.currentTimeMillis()));
    }

    private static synchronized void add(Note n) {
        for (Iterator<Note> it = NOTES.iterator(); it.hasNext(); ) {
            if (n.at() - it.next().at() > WINDOW_MS) it.remove();
        }
        NOTES.addFirst(n);
    }

    /**
     * The player to blame for an explosion at {@code pos}: the latest to act within {@link #RADIUS},
     * else the latest orbital striker, within the last {@link #WINDOW_MS}; null when nobody.
     */
    public static synchronized String whoNear(class_243 pos) {
        long now = System.currentTimeMillis();
        String striker = null;
        for (Note n : NOTES) {
            if (now - n.at() > WINDOW_MS) break;
            if (n.pos() == null) {
                if (striker == null) striker = n.player();
            } else if (n.pos().method_1025(pos) <= RADIUS * RADIUS) {
                return n.player();
            }
        }
        return striker;
    }
}
