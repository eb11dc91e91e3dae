package tellarix.bot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.bot.ai.FollowFormation;
import tellarix.bot.ai.SwordPvpController;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.nav.VexAirNav;
import tellarix.nav.VexNav;
import tellarix.nav.WanderScan;
import tellarix.nick.NickManager;
import tellarix.platform.Internals;
import tellarix.team.TeamManager;
import tellarix.voice.VoiceLines;
import tellarix.when.WhenTriggers;

/**
 * The bot registry: every bot spawned this session, online or not, by case-insensitive name, with
 * its target and follow order. Owns and ticks each live bot's brain and removes dead bots.
 */
public final class BotManager {
    private BotManager() {}

    /** Ticks a dead bot lies in the world before it is taken out of the player list. */
    private static final int DEATH_TICKS = 20;
    /**
     * One tracked bot. {@code player} is null while the bot is offline; {@code ai} is the brain of
     * the live bot. The formation shape and row width lay out the follower's spot.
     */
    private static final class Tracked {
        final String name;
        BotPlayer player;
        String target;
        String leader;
        FollowFormation.Type shape;
        int rowWidth, deadTicks, ping, simDistance;
        SwordPvpController ai;

        Tracked(String name) { this.name = name; }
    }

    private static final Map<String, Tracked> BOTS = new LinkedHashMap<>();

    private static String key(String name) { return name.toLowerCase(Locale.ROOT); }

    private static BotPlayer online(Tracked t) {
        return t == null || t.player == null || t.player.method_31481() ? null : t.player;
    }

    /**
     * Spawns the bot {@code name} into {@code world} at {@code pos} and tracks it, in place of its body
     * if it died. Returns null when that bot is already online and alive or a real player has the name.
     */
    public static BotPlayer spawn(MinecraftServer server, String name, class_3218 world, class_243 pos) {
        Tracked t = BOTS.get(key(name));
        if (online(t) != null && !t.player.method_5805()) t.player.despawn(); // a dead bot's body makes way
        if (online(t) != null || (t == null && server.method_3760().method_14566(name) != null)) return null;
        if (t == null) BOTS.put(key(name), t = new Tracked(name));
        BotPlayer bot = BotPlayer.spawn(server, t.name, world, pos);
        t.player = bot;
        t.target = null;
        t.deadTicks = 0;
        t.ping = BotSettings.botPing;
        Internals.get().setLatency(bot, t.ping);
        Internals.get().setBotSimulationDistance(bot, t.simDistance = BotSettings.botSimulationDistance, false);
        Internals.get().setAffectsSpawning(bot, BotSettings.botSpawnMobs);
        VoiceLines.say(bot, VoiceLines.Event.SPAWN);
        WhenTriggers.botSpawn(bot);
        return bot;
    }

    /** Takes the bot out of the world and stops tracking it. False if no such bot is tracked. */
    public static boolean despawn(MinecraftServer server, String name) {
        Tracked t = BOTS.remove(key(name));
        if (t == null) return false;
        VoiceLines.forget(t.name);
        if (t.player != null) NickManager.forget(t.player.method_5667());
        dropBrain(t);
        if (online(t) != null) t.player.despawn();
        return true;
    }

    /** Despawns and forgets every bot. */
    public static void killAll(MinecraftServer server) {
        for (String name : trackedNames()) despawn(server, name);
        VexNav.clear();
        VexAirNav.clear();
        WanderScan.clear();
    }

    public static void onServerTick(MinecraftServer server) {
        for (Tracked t : BOTS.values()) {
            BotPlayer bot = online(t);
            if (bot == null || !bot.method_5805()) dropBrain(t);
            if (bot == null) { t.player = null; continue; }
            if (!bot.method_5805()) {
                if (++t.deadTicks >= DEATH_TICKS) { bot.despawn(); t.player = null; }
                continue;
            }
            if (t.ping != BotSettings.botPing) Internals.get().setLatency(bot, t.ping = BotSettings.botPing);
            if (t.simDistance != BotSettings.botSimulationDistance)
                Internals.get().setBotSimulationDistance(bot, t.simDistance = BotSettings.botSimulationDistance, true);
            if (t.ai == null || t.ai.getBot() != bot) t.ai = new SwordPvpController(bot, server);
            t.ai.tick();
        }
    }

    /** Lets go of the bot's brain when the bot dies or leaves. */
    private static void dropBrain(Tracked t) {
        if (t.ai == null) return;
        t.ai.discard();
        t.ai = null;
    }

    /** Every live bot's brain. */
    public static Iterable<SwordPvpController> activeControllers() {
        List<SwordPvpController> out = new ArrayList<>();
        for (Tracked t : BOTS.values()) if (t.ai != null && online(t) != null) out.add(t.ai);
        return out;
    }

    /** The bot's leader while it has a follow order and he is alive in its world, else null. */
    public static class_3222 followLeader(String botName) {
        Tracked t = BOTS.get(key(botName));
        BotPlayer bot = online(t);
        if (bot == null || t.leader == null) return null;
        class_3222 leader = resolvePlayerOrBotByName(bot.method_51469().method_8503(), t.leader);
        return leader == null || leader == bot || !leader.method_5805() || leader.method_51469() != bot.method_51469()
                ? null : leader;
    }

    /**
     * The bot's spot in its leader's formation: followers of one leader are laid out in spawn
     * order. Null when that spot can't be stood on.
     */
    public static class_243 formationSlot(String botName, class_3222 leader) {
        Tracked me = BOTS.get(key(botName));
        if (me == null || me.leader == null) return null;
        int index = 0, count = 0;
        for (Tracked t : BOTS.values()) {
            if (t.leader == null || !t.leader.equalsIgnoreCase(me.leader) || online(t) == null) continue;
            if (t == me) index = count;
            count++;
        }
        FollowFormation.Type shape = me.shape == null ? FollowFormation.Type.LINE : me.shape;
        return FollowFormation.slot(leader.method_51469(), leader.method_73189(), leader.method_36454(), index, count,
                shape, me.rowWidth);
    }

    /** Records the attacker as the bot's target, unless he is on the bot's team or an allied one. */
    public static void notifyBotHurtBy(String botName, String attackerName) {
        Tracked t = BOTS.get(key(NickManager.realNameOf(botName)));
        if (t == null || attackerName == null || attackerName.equalsIgnoreCase(botName)) return;
        if (TeamManager.isAlliedWithBot(t.name, NickManager.realNameOf(attackerName))) return;
        if (t.target == null && online(t) != null) VoiceLines.say(t.player, VoiceLines.Event.FIGHT);
        t.target = attackerName;
    }

    /** Drops the bot's target: the target got away. */
    public static void forgetTarget(String botName) {
        Tracked t = BOTS.get(key(botName));
        if (t != null) t.target = null;
    }

    /** The bot's live target in its world, or null (a dead or absent target is dropped). */
    public static class_1309 getAttackTarget(String botName) {
        Tracked t = BOTS.get(key(botName));
        BotPlayer bot = online(t);
        if (bot == null || t.target == null) return null;
        class_3222 target = resolvePlayerOrBotByName(bot.method_51469().method_8503(), t.target);
        if (target == null || !target.method_5805() || target.method_51469() != bot.method_51469()) {
            t.target = null;
            return null;
        }
        return target;
    }

    public static String currentTargetName(String botName) {
        return getAttackTarget(botName) == null ? null : BOTS.get(key(botName)).target;
    }

    public static void setFollowTarget(String botName, String leaderName, FollowFormation.Type shape, int rowWidth) {
        Tracked t = BOTS.get(key(botName));
        if (t == null) return;
        t.leader = leaderName;
        t.shape = shape;
        t.rowWidth = rowWidth;
    }

    public static void clearFollowTarget(String botName) {
        Tracked t = BOTS.get(key(botName));
        if (t == null) return;
        t.leader = null;
    }

    /** The online entity of a tracked bot, by its name or its nick, or null. */
    public static class_3222 resolveTrackedBotPlayer(MinecraftServer server, String name) {
        return name == null ? null : online(BOTS.get(key(NickManager.realNameOf(name))));
    }

    /** A tracked bot, else a real player of that name, else null. */
    public static class_3222 resolvePlayerOrBotByName(MinecraftServer server, String name) {
        class_3222 bot = resolveTrackedBotPlayer(server, name);
        return bot != null || server == null ? bot : server.method_3760().method_14566(name);
    }

    public static boolean isTrackedBotName(String name) {
        return name != null && BOTS.containsKey(key(name));
    }

    /** The stored spelling of a tracked bot's name, or null. */
    public static String trackedName(String name) {
        Tracked t = name == null ? null : BOTS.get(key(name));
        return t == null ? null : t.name;
    }

    /** Every tracked bot name, online or not, in spawn order. */
    public static List<String> trackedNames() {
        List<String> out = new ArrayList<>();
        for (Tracked t : BOTS.values()) out.add(t.name);
        return out;
    }

    /** Every online bot. */
    public static List<BotPlayer> onlineBots() {
        List<BotPlayer> out = new ArrayList<>();
        for (Tracked t : BOTS.values()) if (online(t) != null) out.add(t.player);
        return out;
    }
}
