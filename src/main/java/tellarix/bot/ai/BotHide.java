package tellarix.bot.ai;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.bot.BotManager;
import tellarix.compat.McCompat;
import tellarix.team.TeamManager;
import tellarix.util.InventoryUtils;

/**
 * Hiding for bots. A bot drinks an invisibility potion from its inventory and
 * then gradually strips its held items and armor into the inventory; with no
 * potion it falls back to crouching. Getting hurt, having an attack target or
 * being seen by an enemy ends the hide, and the stowed hand items are put back
 * on stop.
 */
public final class BotHide {
    private BotHide() {}

    /**
     * This is compared squared against method_5858 (8 blocks gives 64).
     */
    private static final double REVEAL_RANGE = 8.0;
    /**
     * The dot product of the unit vector toward the bot and the look vector must be at least 0.5,
     * which is cos 60°. That means within 60° of where the player looks.
     */
    private static final double VIEW_COS = 0.5;   // ~60° cone
    /**
     * Counted in ticks, and only while drinking.
     */
    private static final int DRINK_TIMEOUT = 60;

    private static final class State {
        final int entityId;
        boolean drinking;
        int drinkTicks;
        /** Crouch hide fallback. */
        boolean crouch;
        /** Invisible hide: strip progress; -1 = done/not started. */
        int stripStep = -1;
        int stripTimer;
        class_1799 stowedMain = class_1799.field_8037;
        class_1799 stowedOff = class_1799.field_8037;
        State(int entityId) { this.entityId = entityId; }
    }

    /**
     * Strip order: the held items first, then the armor.
     */
    private static final class_1304[] STRIP_ORDER = {
        class_1304.field_6171, class_1304.field_6173,
        class_1304.field_6174, class_1304.field_6169, class_1304.field_6172, class_1304.field_6166
    };

    /**
     * Keyed by lower-cased name. State.entityId keeps an entry from applying to a different entity
     * with the same name.
     */
    private static final Map<String, State> HIDING = new ConcurrentHashMap<>();

    private static String key(String botName) {
        return botName.toLowerCase(Locale.ROOT);
    }

    public static boolean isHiding(String botName) {
        return !HIDING.isEmpty() && HIDING.containsKey(key(botName));
    }

    /**
     * Start hiding: an already invisible bot starts stripping, otherwise it
     * drinks an invisibility potion from its inventory, else it crouches.
     * Returns true on the invisible path, false on the crouch fallback.
     */
    public static boolean start(class_3222 bot) {
        // Any existing state for this name is replaced by the put below.
        State s = new State(bot.method_5628());
        if (bot.method_6059(class_1294.field_5905)) {
            // Already invisible — strip the gear right away.
            s.stripStep = 0;
        } else if (drink(bot, s)) {
            // full invisibility path — strip after the drink effect lands
        } else {
            s.crouch = true;
        }
        // Stored after drink(), so the drinking flag it set is already in the state.
        HIDING.put(key(bot.method_5820()), s);
        if (s.crouch) bot.method_5660(true);
        return !s.crouch;
    }

    public static boolean stop(class_3222 bot) {
        State s = HIDING.remove(key(bot.method_5820()));
        if (s == null) return false;
        if (s.crouch) bot.method_5660(false);
        // restoreHand skips a hand that already holds something, so only empty hands get their
        // stowed item back.
        restoreHand(bot, class_1304.field_6171, s.stowedOff);
        restoreHand(bot, class_1304.field_6173, s.stowedMain);
        s.stowedOff = class_1799.field_8037;
        s.stowedMain = class_1799.field_8037;
        InvisibleSuitUp.comeOut(bot);
        return true;
    }

    /** Called each tick for a hiding bot; cancels on any threat. */
    public static void tick(class_3222 bot, String botName) {
        if (HIDING.isEmpty()) return;
        State s = HIDING.get(key(botName));
        if (s == null) return;
        /* Entity was replaced or is dead: drop the state. */
        if (s.entityId != bot.method_5628() || !bot.method_5805()) {
            HIDING.remove(key(botName));
            return;
        }
        // The player scan runs only on ticks where field_6012 is a multiple of 5, so one tick in
        // five.
        if (bot.field_6235 > 0 || BotManager.getAttackTarget(botName) != null
                || ((bot.field_6012 % 5 == 0) && seenByEnemy(bot, botName))) {
            stop(bot);
            return;
        }
        if (s.drinking) {
            if (bot.method_6059(class_1294.field_5905)) {
                s.drinking = false;
                s.stripStep = 0; // go fully invisible: strip the gear now
            } else if (++s.drinkTicks > DRINK_TIMEOUT || !bot.method_6115()) {
                s.drinking = false;
                s.crouch = true; // no drink landed — fall back to crouch hide
            }
            return;
        }
        // Once the effect is gone outside crouch mode, drink again; with no potion left, crouch
        // instead.
        if (!s.crouch && !bot.method_6059(class_1294.field_5905) && !drink(bot, s)) {
            s.crouch = true;
        }
        if (s.crouch) bot.method_5660(true);
    }

    /** True for the entire invisibility-potion drink (before the status lands). */
    public static boolean drinking(String botName) {
        if (HIDING.isEmpty()) return false;
        State s = HIDING.get(key(botName));
        return s != null && s.drinking;
    }

    /** The invisible hide, as opposed to the crouch fallback. */
    public static boolean hidingInvisible(class_3222 bot) {
        if (HIDING.isEmpty() || bot == null) return false;
        State s = HIDING.get(key(bot.method_5820()));
        return s != null && !s.crouch && s.entityId == bot.method_5628();
    }

    /** True in the crouch fallback. */
    public static boolean crouching(String botName) {
        if (HIDING.isEmpty()) return false;
        State s = HIDING.get(key(botName));
        return s != null && s.crouch;
    }

    private static boolean seenByEnemy(class_3222 bot, String botName) {
        EffectiveSettings es = EffectiveSettings.of(botName);
        boolean teamed = TeamManager.getTeamForBot(botName) != null;
        class_243 eye = bot.method_33571();
        for (class_3222 p : bot.method_51469().method_8503().method_3760().method_14571()) {
            if (p == bot || p.method_51469() != bot.method_51469() || !p.method_5805() || p.method_7325()) continue;
            if (es.ignoreCreative() && p.method_68878()) continue;
            if (p.method_5858(bot) > REVEAL_RANGE * REVEAL_RANGE) continue;
            if (teamed && TeamManager.isAlliedWithBot(botName, p.method_5820())) continue;
            // Tagged bots are ignored unless targetBots is set or this bot is on a team.
            if (McCompat.tags(p).contains("tellarix")
                    && !es.targetBots() && !teamed) continue;
            class_243 toBot = eye.method_1020(p.method_33571()).method_1029();
            // Below VIEW_COS the bot is outside the player's view cone.
            if (p.method_5828(1f).method_1026(toBot) < VIEW_COS) continue;
            if (!p.method_6057(bot)) continue;
            return true;
        }
        return false;
    }

    private static boolean drink(class_3222 bot, State s) {
        class_1661 inv = bot.method_31548();
        int slot = -1;
        // Slots 0 to 35 are scanned and the first match is taken.
        for (int i = 0; i < 36 && slot < 0; i++) {
            if (isInvisibilityPotion(inv.method_5438(i))) slot = i;
        }
        if (slot < 0 || bot.method_6115()) return false;
        // moveToHotbarSafe returns -1 when it fails, and that is treated as having no potion.
        slot = InventoryUtils.moveToHotbarSafe(inv, slot);
        if (slot < 0) return false;
        InventoryUtils.select(inv, slot);
        bot.method_6019(class_1268.field_5808);
        s.drinking = true;
        s.drinkTicks = 0;
        return true;
    }

    private static boolean isInvisibilityPotion(class_1799 stack) {
        if (!stack.method_31574(class_1802.field_8574)) return false;
        class_1844 contents = stack.method_58694(class_9334.field_49651);
        if (contents == null) return false;
        for (class_1293 e : contents.method_57397()) {
            if (e.method_5579().equals(class_1294.field_5905)) return true;
        }
        return false;
    }

    /** One strip step every few ticks: a visible "taking it off", nothing instant. */
    private static void stepStrip(class_3222 bot, State s) {
        if (s.stripStep < 0) return;
        // With a post-decrement, a timer of t lets the step run on call t+1. The 4 to 7 set below
        // gives one step every 5 to 8 ticks.
        if (s.stripTimer-- > 0) return;
        while (s.stripStep < STRIP_ORDER.length) {
            class_1304 slot = STRIP_ORDER[s.stripStep++];
            class_1799 worn = bot.method_6118(slot);
            // Empty slots are skipped within the same call, with no delay.
            if (worn.method_7960()) continue;
            int free = freeSlot(bot);
            // Any gear not yet stripped stays on.
            if (free < 0) { s.stripStep = -1; return; } // inventory full — abort
            // Only hand items are recorded for restore; stripped armor stays in the inventory.
            if (slot == class_1304.field_6171) s.stowedOff = worn.method_7972();
            if (slot == class_1304.field_6173) s.stowedMain = worn.method_7972();
            bot.method_31548().method_5447(free, worn.method_7972());
            bot.method_5673(slot, class_1799.field_8037);
            s.stripTimer = 4 + java.util.concurrent.ThreadLocalRandom.current().nextInt(4);
            return;
        }
        s.stripStep = -1; // done
    }

    private static int freeSlot(class_3222 bot) {
        class_1661 inv = bot.method_31548();
        for (int i = 35; i >= 0; i--) { // prefer main inventory, then hotbar
            if (inv.method_5438(i).method_7960()) return i;
        }
        return -1;
    }

    private static void restoreHand(class_3222 bot, class_1304 slot, class_1799 stowed) {
        if (stowed == null || stowed.method_7960()) return;
        if (!bot.method_6118(slot).method_7960()) return; // gained gear — leave it
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) {
            // The first inventory slot matching by method_31577 is moved back and cleared.
            if (class_1799.method_31577(inv.method_5438(i), stowed)) {
                bot.method_5673(slot, inv.method_5438(i).method_7972());
                inv.method_5447(i, class_1799.field_8037);
                return;
            }
        }
    }

    /** Gradual strip-down ticks (active while invisible). */
    public static void serverTick(MinecraftServer server) {
        if (HIDING.isEmpty()) return;
        for (Map.Entry<String, State> e : HIDING.entrySet()) {
            State s = e.getValue();
            class_3222 bot = BotManager.resolveTrackedBotPlayer(server, e.getKey());
            // Stale entries are skipped here; tick() is what removes them.
            if (bot == null || bot.method_5628() != s.entityId || !bot.method_5805()) continue;
            if (s.crouch) bot.method_5660(true); // keep sneaking
            stepStrip(bot, s);
        }
    }
}
