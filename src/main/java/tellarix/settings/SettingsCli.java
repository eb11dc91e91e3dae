package tellarix.settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2168;

import tellarix.BotSettings;
import tellarix.bot.ai.FollowFormation;
import tellarix.i18n.VexText;
import tellarix.team.TeamHornSummon;
import tellarix.team.TeamManager;
import tellarix.team.TeamTactics;

/**
 * The settings engine behind {@code /tellarix settings} and every settings screen: the list of
 * settings, stepping a value, and setting one from text.
 *
 * <p>Values are canonical text: BOOL {@code on}/{@code off}, ENUM the lower-cased constant,
 * NUMBER and PERCENT a number. A team scope shows the per-bot settings (its override, else the
 * global value) and the team's own tactics; server-wide settings are global only.
 */
public final class SettingsCli {
    private SettingsCli() {}

    /** One setting as a screen shows it; {@code values} is null for free input. */
    public record Entry(String key, String description, String kind, String value, List<String> values) {}

    /** GLOBAL: server-wide only. BOT: per bot, a team may override. TEAM: a team's own. */
    private enum Where { GLOBAL, BOT, TEAM }

    /** A setting: its kind, range and steps, and how to read and write its stored value. */
    private record Def(String key, Where where, String kind, String desc, List<String> values,
                       double min, double max, double step, double big,
                       Function<TeamManager.BotTeam, String> get, BiConsumer<TeamManager.BotTeam, String> set) {}

    private static final List<String> ON_OFF = List.of("on", "off");
    /** Technique settings by key, with their technique group; none exists yet. */
    private static final Map<String, String> TECHNIQUES = Map.of();

    /** Every setting, in display order (the order of gui/SettingCategories, then the rest). */
    private static final Map<String, Def> DEFS = new LinkedHashMap<>();

    static {
        Where g = Where.GLOBAL, b = Where.BOT;
        // Combat
        bool("targetbots", b, "Fight other bots, not only players", () -> BotSettings.targetBots, v -> BotSettings.targetBots = v);
        bool("ignorecreative", b, "Leave players in creative mode alone", () -> BotSettings.ignoreCreative, v -> BotSettings.ignoreCreative = v);
        bool("chasespread", b, "Bots chasing one far target spread out side by side", () -> BotSettings.chaseSpread, v -> BotSettings.chaseSpread = v);
        num("attackrange", b, "How close a bot gets to hit, in blocks", 1, 6, 0.1, 0.5, () -> BotSettings.attackRange, v -> BotSettings.attackRange = v);
        bool("speednojump", b, "With Speed II or more, run instead of hopping", () -> BotSettings.speedNoJump, v -> BotSettings.speedNoJump = v);
        bool("hitweb", b, "Sprint-hit a target into a cobweb", () -> BotSettings.hitWeb, v -> BotSettings.hitWeb = v);
        bool("panicweb", b, "Throw a web at a close target in an emergency", () -> BotSettings.panicWeb, v -> BotSettings.panicWeb = v);
        bool("usecobwebs", b, "Place cobwebs on targets", () -> BotSettings.useCobwebs, v -> BotSettings.useCobwebs = v);
        bool("webdrain", b, "Scoop up the water next to a webbed target", () -> BotSettings.webDrain, v -> BotSettings.webDrain = v);
        pct("webdrainchance", b, "Chance to go through with a web drain", () -> BotSettings.webDrainChance, v -> BotSettings.webDrainChance = (int) v);
        // Survival
        bool("retreat", b, "Run from the target to heal when low", () -> BotSettings.retreat, v -> BotSettings.retreat = v);
        num("retreattohealthreshold", b, "HP at which a bot heals or retreats", 1, 19, 1, 4, () -> BotSettings.retreatHp, v -> BotSettings.retreatHp = v);
        en("healing", b, "Advanced buys a gap (pearl, web, hit) before healing", BotSettings.HealingMode.class, () -> BotSettings.healingMode, v -> BotSettings.healingMode = v);
        bool("chorusescape", b, "Eat chorus fruit to escape", () -> BotSettings.chorusEscape, v -> BotSettings.chorusEscape = v);
        bool("webescape", b, "Get out of cobwebs with shears, water or a pearl", () -> BotSettings.webEscape, v -> BotSettings.webEscape = v);
        bool("fastshield", b, "Halve the shield-disable cooldown", () -> BotSettings.fastShieldCooldown, v -> BotSettings.fastShieldCooldown = v);
        num("shieldcooldown", b, "Shield-disable cooldown in seconds; below 0 keeps vanilla", -1, 10, 0.5, 2, () -> BotSettings.shieldCooldown, v -> BotSettings.shieldCooldown = v);
        bool("kitpotiondosplash", g, "Kit potions splash like normal potions", () -> BotSettings.kitPotionDoSplash, v -> BotSettings.kitPotionDoSplash = v);
        // Movement
        en("bunnyhop", b, "Bunny hop: off, on, or smart (when it helps)", BotSettings.BunnyHopMode.class, () -> BotSettings.bunnyHopMode, v -> BotSettings.bunnyHopMode = v);
        bool("vexnav", b, "Use the navigation field in combat", () -> BotSettings.vexNav, v -> BotSettings.vexNav = v);
        bool("buildup", b, "Tower and bridge toward a goal that has no walking route", () -> BotSettings.buildUp, v -> BotSettings.buildUp = v);
        num("buildupminheight", b, "Height gap before a bot towers up to its target", 1, 16, 0.5, 2, () -> BotSettings.buildUpMinHeight, v -> BotSettings.buildUpMinHeight = v);
        en("bridgemode", b, "How bots bridge across gaps", BotSettings.BridgeMode.class, () -> BotSettings.bridgeMode, v -> BotSettings.bridgeMode = v);
        bool("wander", b, "Wander around when idle", () -> BotSettings.wanderWhenIdle, v -> BotSettings.wanderWhenIdle = v);
        // Server
        bool("botspawnmobs", g, "Bots make mobs spawn like players do", () -> BotSettings.botSpawnMobs, v -> BotSettings.botSpawnMobs = v);
        bool("voicelines", b, "Bots play voice-line clips", () -> BotSettings.voiceLines, v -> BotSettings.voiceLines = v);
        num("voicelinedistance", g, "How far away voice lines are heard, in blocks", 8, 128, 4, 16, () -> BotSettings.voiceLineDistance, v -> BotSettings.voiceLineDistance = (int) v);
        pct("voicelinevolume", g, "Voice-line volume", () -> BotSettings.voiceLineVolume, v -> BotSettings.voiceLineVolume = (int) v);
        bool("silent", g, "Commands and features reply nothing in chat", () -> BotSettings.silentCommands, v -> BotSettings.silentCommands = v);
        num("botsimulationdistance", g, "Simulation distance around bots, in chunks", 2, 32, 1, 4, () -> BotSettings.botSimulationDistance, v -> BotSettings.botSimulationDistance = (int) v);
        num("botping", g, "Ping shown for bots in the tab list, in ms", 0, 1000, 10, 100, () -> BotSettings.botPing, v -> BotSettings.botPing = (int) v);
        en("gamelogs", g, "How much the mod logs", BotSettings.GameLogs.class, () -> BotSettings.gameLogs, v -> BotSettings.gameLogs = v);
        // Not in a named category
        en("playstyle", b, "How a bot plays a fight", BotSettings.PlayStyle.class, () -> BotSettings.playStyle, v -> BotSettings.playStyle = v);
        en("difficulty", b, "How fast a bot reacts", BotSettings.Difficulty.class, () -> BotSettings.difficulty, v -> BotSettings.difficulty = v);
        bool("opendoors", g, "Bots open doors and press buttons on their path", () -> BotSettings.openDoors, v -> BotSettings.openDoors = v);
        bool("witherdeath", g, "Play the wither-spawn sound when a player dies", () -> BotSettings.witherDeathEffect, v -> BotSettings.witherDeathEffect = v);
        // The team's own tactics
        tactic("horn", "BOOL", "Blowing a goat horn summons the team", ON_OFF, 0, t -> onOff(t.horn), (t, v) -> t.horn = v.equals("on"));
        tactic("horntype", "ENUM", "The horn the team answers", List.of(TeamHornSummon.hornSuggestions()), 0, t -> t.hornType, (t, v) -> t.hornType = v);
        tactic("hornformation", "ENUM", "The formation the horn forms up", names(FollowFormation.Type.values()), 0,
                t -> lower(t.hornFormation.name()), (t, v) -> t.hornFormation = FollowFormation.Type.valueOf(v.toUpperCase(Locale.ROOT)));
        tactic("formationsize", "NUMBER", "Formation row width; 0 is automatic", null, 16,
                t -> String.valueOf(t.formationSize), (t, v) -> t.formationSize = Integer.parseInt(v));
        tactic("hornplayer", "TEXT", "Who may blow the horn, and leads; none is anyone", null, 0,
                t -> orNone(t.hornPlayer), (t, v) -> t.hornPlayer = v.equalsIgnoreCase("none") ? null : v);
        tactic("boss", "TEXT", "The team's boss, who leads when no horn player is set", null, 0,
                t -> orNone(t.boss), (t, v) -> t.boss = v.equalsIgnoreCase("none") ? null : v);
    }

    private static void bool(String key, Where w, String desc, BooleanSupplier get, Consumer<Boolean> set) {
        add(new Def(key, w, "BOOL", desc, ON_OFF, 0, 0, 0, 0, t -> onOff(get.getAsBoolean()), (t, v) -> set.accept(v.equals("on"))));
    }

    private static <E extends Enum<E>> void en(String key, Where w, String desc, Class<E> type, Supplier<E> get, Consumer<E> set) {
        add(new Def(key, w, "ENUM", desc, names(type.getEnumConstants()), 0, 0, 0, 0,
                t -> lower(get.get().name()), (t, v) -> set.accept(Enum.valueOf(type, v.toUpperCase(Locale.ROOT)))));
    }

    private static void num(String key, Where w, String desc, double min, double max, double step, double big,
                            DoubleSupplier get, DoubleConsumer set) {
        add(new Def(key, w, "NUMBER", desc, null, min, max, step, big,
                t -> fmt(get.getAsDouble(), step), (t, v) -> set.accept(Double.parseDouble(v))));
    }

    private static void pct(String key, Where w, String desc, DoubleSupplier get, DoubleConsumer set) {
        add(new Def(key, w, "PERCENT", desc, null, 0, 100, 5, 25,
                t -> fmt(get.getAsDouble(), 5), (t, v) -> set.accept(Double.parseDouble(v))));
    }

    private static void tactic(String key, String kind, String desc, List<String> values, double max,
                               Function<TeamTactics, String> get, BiConsumer<TeamTactics, String> set) {
        add(new Def(key, Where.TEAM, kind, desc, values, 0, max, 1, 4, t -> get.apply(t.tactics), (t, v) -> set.accept(t.tactics, v)));
    }

    private static void add(Def d) {
        DEFS.put(d.key(), d);
    }

    // === the engine ===

    /** Every setting of the scope, in display order. */
    public static List<Entry> entries(GameplaySettingsScope scope) {
        List<Entry> out = new ArrayList<>();
        for (Def d : DEFS.values()) {
            if (inScope(scope, d)) out.add(new Entry(d.key(), d.desc(), d.kind(), value(scope, d), d.values()));
        }
        return out;
    }

    /** The keys of the scope's settings, in display order. */
    public static List<String> keys(GameplaySettingsScope scope) {
        List<String> out = new ArrayList<>();
        for (Entry e : entries(scope)) out.add(e.key());
        return out;
    }

    /** Value suggestions for a key: its allowed values, or its current value. */
    public static List<String> suggestions(GameplaySettingsScope scope, String key) {
        if (check(scope, key) != null) return List.of();
        Def d = DEFS.get(lower(key));
        return d.values() != null ? d.values() : List.of(value(scope, d));
    }

    /** The current value in canonical text, or null for a key the scope does not have. */
    public static String currentValue(GameplaySettingsScope scope, String key) {
        return check(scope, key) == null ? value(scope, DEFS.get(lower(key))) : null;
    }

    /** The technique group of a technique setting, or null for any other key. */
    public static String techniqueCategory(String key) {
        return key == null ? null : TECHNIQUES.get(lower(key));
    }

    /**
     * Steps a value: BOOL toggles, ENUM cycles, NUMBER steps small or big, PERCENT ±5 or ±25, all
     * kept in range. Returns an error text, or null.
     */
    public static String click(GameplaySettingsScope scope, String key, boolean forward, boolean big) {
        String err = check(scope, key);
        if (err != null) return err;
        Def d = DEFS.get(lower(key));
        String cur = value(scope, d);
        String next;
        switch (d.kind()) {
            case "BOOL" -> next = cur.equals("on") ? "off" : "on";
            case "ENUM" -> next = d.values().get(Math.floorMod(d.values().indexOf(cur) + (forward ? 1 : -1), d.values().size()));
            case "NUMBER", "PERCENT" -> {
                double x = Double.parseDouble(cur) + (forward ? 1 : -1) * (big ? d.big() : d.step());
                next = fmt(Math.max(d.min(), Math.min(d.max(), x)), d.step());
            }
            default -> {
                return "Set " + d.key() + " with /tellarix team <team> settings " + d.key() + " <name|none>.";
            }
        }
        write(scope, d, next);
        return null;
    }

    /**
     * Sets a value from text: BOOL takes on/off (or true/false), ENUM one of its values, NUMBER
     * and PERCENT a number in range. In a team scope, {@code default} drops the team's override.
     * Returns an error text, or null.
     */
    public static String set(GameplaySettingsScope scope, String key, String value) {
        String err = check(scope, key);
        if (err != null) return err;
        Def d = DEFS.get(lower(key));
        TeamManager.BotTeam t = scope.team();
        if (t != null && d.where() == Where.BOT && "default".equalsIgnoreCase(value)) {
            t.settings().remove(d.key());
            if (d.key().equals("voicelines")) t.voiceLines = false;
            return null;
        }
        String v = value == null ? null : canonical(d, value.trim());
        if (v == null) return "'" + value + "' is not a value for " + d.key() + ": use " + expected(d) + ".";
        write(scope, d, v);
        return null;
    }

    /**
     * What {@code /tellarix settings <key> <value>} runs: sets the value and tells the source (unless
     * commands are silent), or answers a bad key or value with an error. Returns 1 or 0.
     */
    public static int apply(class_2168 source, GameplaySettingsScope scope, String key, String value) {
        String err = set(scope, key, value);
        if (err != null) {
            source.method_9213(VexText.literal("[TellaRix] " + err));
            return 0;
        }
        if (!BotSettings.silentCommands) {
            String who = scope.teamName() == null ? "" : "Team §e" + scope.team().getName() + "§r: ";
            String msg = "[TellaRix] " + who + "§e" + lower(key) + "§r is now §e" + currentValue(scope, key) + "§r.";
            source.method_9226(() -> VexText.literal(msg), false);
        }
        return 1;
    }

    // === internals ===

    private static boolean inScope(GameplaySettingsScope scope, Def d) {
        if (scope.teamName() == null) return d.where() != Where.TEAM;
        return d.where() == Where.BOT || (d.where() == Where.TEAM && scope.team() != null);
    }

    /** Why the key cannot be used in the scope, or null when it can. */
    private static String check(GameplaySettingsScope scope, String key) {
        Def d = DEFS.get(lower(key));
        if (d == null) return "Unknown setting '" + key + "'.";
        if (scope.teamName() != null && scope.team() == null) return "No team named '" + scope.teamName() + "'.";
        if (d.where() == Where.GLOBAL && scope.teamName() != null)
            return d.key() + " is server-wide: /tellarix settings " + d.key() + " <value>.";
        if (d.where() == Where.TEAM && scope.teamName() == null)
            return d.key() + " is a team setting: /tellarix team <team> settings " + d.key() + " <value>.";
        return null;
    }

    /** The scope's value: a team's valid override, else the stored value. */
    private static String value(GameplaySettingsScope scope, Def d) {
        TeamManager.BotTeam t = scope.team();
        if (t != null && d.where() == Where.BOT) {
            String o = t.settings().get(d.key());
            String v = o == null ? null : canonical(d, o);
            if (v != null) return v;
        }
        return d.get().apply(t);
    }

    private static void write(GameplaySettingsScope scope, Def d, String v) {
        TeamManager.BotTeam t = scope.team();
        if (t != null && d.where() == Where.BOT) {
            t.settings().put(d.key(), v);
            if (d.key().equals("voicelines")) t.voiceLines = v.equals("on");
        } else {
            d.set().accept(t, v);
        }
    }

    /** The canonical text of a value, or null if the setting does not take it. */
    private static String canonical(Def d, String v) {
        switch (d.kind()) {
            case "BOOL":
                return switch (lower(v)) {
                    case "on", "true" -> "on";
                    case "off", "false" -> "off";
                    default -> null;
                };
            case "ENUM":
                for (String o : d.values()) if (o.equalsIgnoreCase(v)) return o;
                return null;
            case "NUMBER":
            case "PERCENT":
                try {
                    double x = Double.parseDouble(v.endsWith("%") ? v.substring(0, v.length() - 1) : v);
                    return x >= d.min() && x <= d.max() ? fmt(x, d.step()) : null;
                } catch (NumberFormatException e) {
                    return null;
                }
            default:
                return v.isEmpty() || v.contains(" ") ? null : v;
        }
    }

    private static String expected(Def d) {
        return switch (d.kind()) {
            case "BOOL" -> "on or off";
            case "ENUM" -> String.join(", ", d.values());
            case "NUMBER", "PERCENT" -> "a number from " + fmt(d.min(), d.step()) + " to " + fmt(d.max(), d.step());
            default -> "a name, or none";
        };
    }

    /** Whole steps give whole numbers; others keep two decimals. */
    private static String fmt(double x, double step) {
        return step % 1 == 0 ? String.valueOf(Math.round(x)) : String.valueOf(Math.round(x * 100) / 100.0);
    }

    private static String onOff(boolean b) {
        return b ? "on" : "off";
    }

    private static String orNone(String name) {
        return name == null || name.isBlank() ? "none" : name;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static List<String> names(Enum<?>[] constants) {
        List<String> out = new ArrayList<>();
        for (Enum<?> c : constants) out.add(lower(c.name()));
        return List.copyOf(out);
    }
}
