package tellarix;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_3222;

import tellarix.team.TeamManager;

/**
 * One bot's settings: its team's override where the team sets one, else the global value in
 * {@link BotSettings}. Never null; a bad override falls back to the global value.
 */
public final class EffectiveSettings {
    /** Bots (lower-cased) whose retreat was ordered by a user or command. */
    private static final Set<String> RETREAT_ORDERED = ConcurrentHashMap.newKeySet();

    private final String botName;
    /** The team's override values by key, as SettingsCli writes them; empty without a team. */
    private final Map<String, String> team;

    public EffectiveSettings(String botName) {
        this.botName = botName == null ? "" : botName;
        TeamManager.BotTeam t = TeamManager.getTeamForBot(this.botName);
        this.team = t == null ? Map.of() : t.settings();
    }

    public static EffectiveSettings of(String botName) {
        return new EffectiveSettings(botName);
    }

    /** Marks or clears an ordered retreat for a bot. Nothing in the mod orders one yet. */
    public static void setRetreatOrdered(String botName, boolean ordered) {
        String k = botName.toLowerCase(Locale.ROOT);
        if (ordered) RETREAT_ORDERED.add(k);
        else RETREAT_ORDERED.remove(k);
    }

    public double attackRange() { return num("attackrange", BotSettings.attackRange); }
    public BotSettings.BridgeMode bridgeMode() { return en("bridgemode", BotSettings.bridgeMode); }
    public boolean buildUp() { return bool("buildup", BotSettings.buildUp); }
    public double buildUpMinHeight() { return num("buildupminheight", BotSettings.buildUpMinHeight); }
    public BotSettings.BunnyHopMode bunnyHopMode() { return en("bunnyhop", BotSettings.bunnyHopMode); }
    public boolean chaseSpread() { return bool("chasespread", BotSettings.chaseSpread); }
    public boolean chorusEscape() { return bool("chorusescape", BotSettings.chorusEscape); }
    /** The reaction delays of the bot's difficulty. */
    public BotSettings.Difficulty difficultyParams() { return en("difficulty", BotSettings.difficulty); }
    public boolean fastShieldCooldown() { return bool("fastshield", BotSettings.fastShieldCooldown); }
    public BotSettings.HealingMode healingMode() { return en("healing", BotSettings.healingMode); }
    public boolean hitWeb() { return bool("hitweb", BotSettings.hitWeb); }
    public boolean ignoreCreative() { return bool("ignorecreative", BotSettings.ignoreCreative); }
    public boolean panicWeb() { return bool("panicweb", BotSettings.panicWeb); }
    public BotSettings.PlayStyle playStyle() { return en("playstyle", BotSettings.playStyle); }
    public boolean retreat() { return bool("retreat", BotSettings.retreat); }

    /** The HP at which the bot heals or retreats, at most its max health. */
    public float retreatHp(class_3222 bot) {
        return (float) Math.min(num("retreattohealthreshold", BotSettings.retreatHp), bot.method_6063());
    }

    /** True while a retreat was ordered for this bot (see {@link #setRetreatOrdered}). */
    public boolean retreatOrdered() { return RETREAT_ORDERED.contains(botName.toLowerCase(Locale.ROOT)); }

    /** A roll against the web-drain chance. */
    public boolean rollWebDrain() {
        return ThreadLocalRandom.current().nextInt(100) < num("webdrainchance", BotSettings.webDrainChance);
    }

    public double shieldCooldown() { return num("shieldcooldown", BotSettings.shieldCooldown); }
    public boolean speedNoJump() { return bool("speednojump", BotSettings.speedNoJump); }
    public boolean targetBots() { return bool("targetbots", BotSettings.targetBots); }
    public boolean useCobwebs() { return bool("usecobwebs", BotSettings.useCobwebs); }
    public boolean useWebDrain() { return bool("webdrain", BotSettings.webDrain); }
    public boolean vexNav() { return bool("vexnav", BotSettings.vexNav); }
    public boolean voiceLines() { return bool("voicelines", BotSettings.voiceLines); }
    public boolean wanderWhenIdle() { return bool("wander", BotSettings.wanderWhenIdle); }
    public boolean webEscape() { return bool("webescape", BotSettings.webEscape); }

    private boolean bool(String key, boolean global) {
        String v = team.get(key);
        return v == null ? global : v.equals("on");
    }

    private double num(String key, double global) {
        String v = team.get(key);
        if (v == null) return global;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return global;
        }
    }

    private <E extends Enum<E>> E en(String key, E global) {
        String v = team.get(key);
        if (v == null) return global;
        try {
            return Enum.valueOf(global.getDeclaringClass(), v.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return global;
        }
    }
}
