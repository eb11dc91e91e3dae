/*
 * Tracks armour state per bot in a static map keyed by UUID and equips armour from the first 36
 * inventory slots. callToArms() and comeOut() start a run when holdsArmour() holds and armour is
 * carried. tick() then waits out a timer, equips the best-scoring piece for the next slot in ORDER
 * and rearms the timer. Once every slot has been tried, the state is marked released; the entry is
 * dropped when method_6059(class_1294.field_5905) no longer holds.
 */
package tellarix.bot.ai;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import tellarix.TellaRix;
import tellarix.util.VexLog;

/**
 * Puts armour back on for a bot that has been holding it back while hiding
 * or invisible: the best piece for each slot is equipped one at a time, with
 * short random delays, or quickly when the bot has to come out fast.
 */
public final class InvisibleSuitUp {

    private static final class_1304[] ORDER = {
        class_1304.field_6166, class_1304.field_6172,
        class_1304.field_6169, class_1304.field_6174
    };

    /**
     * step is the next index into ORDER, or -1 when idle. released stays set after a finished run
     * until the entry is removed.
     */
    private static final class State {
        int step = -1;
        int timer;
        boolean fast;
        boolean released;
    }

    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private InvisibleSuitUp() {}

    /**
     * A running sequence always counts as holding armour. A bare bot under the checked effect
     * counts only until released is set.
     */
    public static boolean holdsArmour(class_3222 bot) {
        State s = STATES.get(bot.method_5667());
        if (s != null && s.step >= 0) {
            return true;
        }
        if (BotHide.hidingInvisible(bot)) return true;
        if (!bot.method_6059(class_1294.field_5905)) return false;
        if (s != null && s.released) return false;
        // An invisible bot wearing nothing counts as holding its armour back.
        return wearsNoArmour(bot);
    }

    public static boolean callToArms(class_3222 bot) {
        return start(bot, false);
    }

    public static boolean comeOut(class_3222 bot) {
        return start(bot, true);
    }

    public static void tick(class_3222 bot) {
        UUID id = bot.method_5667();
        State s = STATES.get(id);
        if (s != null && s.step < 0 && !bot.method_6059(class_1294.field_5905)) {
            STATES.remove(id);
            return;
        }
        if (s != null && s.step >= 0) {
            // Post-decrement: a timer of 2 waits two calls and equips on the third.
            if (s.timer-- > 0) return;
            while (s.step < ORDER.length) {
                class_1304 slot = ORDER[s.step++];
                if (equipBest(bot, slot)) {
                    s.timer = s.fast ? 2 : 4 + ThreadLocalRandom.current().nextInt(4);
                    return;
                }
            }
            // Slots with nothing better are skipped in the same call, so a run can end without any
            // change.
            s.step = -1;
            s.released = true;
            return;
        }
        // Getting hurt while holding the armour back puts it on quickly.
        if (bot.field_6235 > 0 && holdsArmour(bot)) {
            start(bot, true);
        }
    }

    /**
     * An active run keeps its step and timer, but a fast request still switches it to short
     * delays. The first delay is 0 when fast, otherwise 2 to 7 ticks.
     */
    private static boolean start(class_3222 bot, boolean fast) {
        if (!holdsArmour(bot) || !hasArmourToWear(bot)) return false;
        State s = STATES.computeIfAbsent(bot.method_5667(), k -> new State());
        if (s.step < 0) {
            s.step = 0;
            s.timer = fast ? 0 : 2 + ThreadLocalRandom.current().nextInt(6);
        }
        // Once requested, fast mode stays on for this state.
        s.fast = s.fast || fast;
        return true;
    }

    private static boolean wearsNoArmour(class_3222 bot) {
        for (class_1304 slot : ORDER) {
            if (!bot.method_6118(slot).method_7960()) return false;
        }
        return true;
    }

    private static boolean hasArmourToWear(class_3222 bot) {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) {
            if (ArmorEvaluator.isArmor(inv.method_5438(i))) return true;
        }
        return false;
    }

    private static boolean equipBest(class_3222 bot, class_1304 slot) {
        class_1661 inv = bot.method_31548();
        class_1799 worn = bot.method_6118(slot);
        int best = -1;
        // Only a strictly higher score replaces the worn piece.
        double bestScore = ArmorEvaluator.score(worn);
        for (int i = 0; i < 36; i++) {
            class_1799 cand = inv.method_5438(i);
            if (!ArmorEvaluator.isArmor(cand)
                    || ArmorEvaluator.getSlot(cand) != slot) continue;
            double sc = ArmorEvaluator.score(cand);
            if (sc > bestScore) {
                bestScore = sc;
                best = i;
            }
        }
        if (best < 0) return false;
        class_1799 piece = inv.method_5438(best).method_7972();
        // The worn piece goes into the candidate's slot, or class_1799.field_8037 if nothing was
        // worn.
        inv.method_5447(best, worn.method_7960() ? class_1799.field_8037 : worn.method_7972());
        bot.method_5673(slot, piece);
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' suits up: {}",
                bot.method_5820(), piece.method_7964().getString());
        return true;
    }
}
