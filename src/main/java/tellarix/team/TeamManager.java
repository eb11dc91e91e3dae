package tellarix.team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tellarix.bot.ai.FollowFormation;

/**
 * The team registry. Team and member names match ignoring case and keep the spelling they were
 * given. A bot or player is on at most one team. Saved with the settings by SettingsPersistence.
 */
public final class TeamManager {
    private TeamManager() {}

    /** Teams by lower-cased name, in creation order. */
    private static final Map<String, BotTeam> TEAMS = new LinkedHashMap<>();

    /** A team: its bots and players, allies, targets, tactics and settings overrides. */
    public static final class BotTeam {
        private String name;
        private List<String> bots = new ArrayList<>();
        private List<String> players = new ArrayList<>();
        /** Allied team names. */
        private List<String> allies = new ArrayList<>();
        /** Player names the team fights. */
        private List<String> targets = new ArrayList<>();
        /** Team names the team fights. */
        private List<String> targetTeams = new ArrayList<>();
        /** Setting overrides by key, in SettingsCli's canonical text. */
        private Map<String, String> settings = new LinkedHashMap<>();
        public TeamTactics tactics = new TeamTactics();
        /** The team's voice-line override (mirrors the {@code voicelines} override). */
        public boolean voiceLines;

        private BotTeam() {}

        BotTeam(String name) {
            this.name = name;
        }

        public String getName() { return name; }
        public Collection<String> getBotNames() { return Collections.unmodifiableList(bots); }
        public Collection<String> getPlayerNames() { return Collections.unmodifiableList(players); }
        public Iterable<String> getAllies() { return Collections.unmodifiableList(allies); }
        public List<String> getTargets() { return Collections.unmodifiableList(targets); }
        public List<String> getTargetTeams() { return Collections.unmodifiableList(targetTeams); }

        /** The live override map; SettingsCli writes it, EffectiveSettings reads it. */
        public Map<String, String> settings() { return settings; }

        public boolean hasBot(String n) { return indexOf(bots, n) >= 0; }
        public boolean hasMember(String n) { return hasBot(n) || indexOf(players, n) >= 0; }

        /** Fills what a hand-edited or older file may leave out. */
        private void repair() {
            if (bots == null) bots = new ArrayList<>();
            if (players == null) players = new ArrayList<>();
            if (allies == null) allies = new ArrayList<>();
            if (targets == null) targets = new ArrayList<>();
            if (targetTeams == null) targetTeams = new ArrayList<>();
            if (settings == null) settings = new LinkedHashMap<>();
            if (tactics == null) tactics = new TeamTactics();
            if (tactics.hornFormation == null) tactics.hornFormation = FollowFormation.Type.LINE;
            if (tactics.hornType == null) tactics.hornType = TeamHornSummon.ANY;
        }
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    private static int indexOf(List<String> names, String n) {
        for (int i = 0; i < names.size(); i++) if (names.get(i).equalsIgnoreCase(n)) return i;
        return -1;
    }

    /** The team of that name, or null. */
    public static BotTeam get(String name) {
        return TEAMS.get(key(name));
    }

    /** The stored spelling of a team name, or null. */
    public static String canonicalName(String name) {
        BotTeam t = get(name);
        return t == null ? null : t.name;
    }

    public static boolean exists(String name) {
        return get(name) != null;
    }

    public static Collection<BotTeam> allTeams() {
        return Collections.unmodifiableCollection(TEAMS.values());
    }

    public static List<String> teamNames() {
        List<String> out = new ArrayList<>();
        for (BotTeam t : TEAMS.values()) out.add(t.name);
        return out;
    }

    /** The team that has this bot, or null. */
    public static BotTeam getTeamForBot(String botName) {
        for (BotTeam t : TEAMS.values()) if (t.hasBot(botName)) return t;
        return null;
    }

    /** The team that has this bot or player, or null. */
    public static BotTeam getTeamForMember(String name) {
        for (BotTeam t : TEAMS.values()) if (t.hasMember(name)) return t;
        return null;
    }

    /** True when {@code otherName} is on the bot's team or on a team the bot's team allies with. */
    public static boolean isAlliedWithBot(String botName, String otherName) {
        BotTeam mine = getTeamForBot(botName);
        BotTeam other = getTeamForMember(otherName);
        if (mine == null || other == null) return false;
        return mine == other || indexOf(mine.allies, other.name) >= 0;
    }

    public static void setTargets(String team, List<String> playerNames) {
        BotTeam t = get(team);
        if (t != null) t.targets = new ArrayList<>(playerNames);
    }

    public static void setTargetTeams(String team, List<String> teamNames) {
        BotTeam t = get(team);
        if (t != null) t.targetTeams = new ArrayList<>(teamNames);
    }

    /** Creates a team; null if the name is taken. */
    public static BotTeam create(String name) {
        if (exists(name)) return null;
        BotTeam t = new BotTeam(name);
        TEAMS.put(key(name), t);
        return t;
    }

    /** Deletes a team and its horn state; false if there was none. */
    public static boolean delete(String name) {
        BotTeam t = TEAMS.remove(key(name));
        if (t != null) TeamHornSummon.forget(t.name);
        return t != null;
    }

    /**
     * Puts a bot (or a player) on a team, taking it off any other team first. Returns the team it
     * left, or null.
     */
    public static BotTeam addMember(String team, String member, boolean bot) {
        BotTeam t = get(team);
        if (t == null) return null;
        BotTeam left = getTeamForMember(member);
        removeMember(member);
        (bot ? t.bots : t.players).add(member);
        return left == t ? null : left;
    }

    /** Takes a bot or player off its team; returns that team, or null. */
    public static BotTeam removeMember(String member) {
        BotTeam t = getTeamForMember(member);
        if (t == null) return null;
        int i = indexOf(t.bots, member);
        if (i >= 0) t.bots.remove(i);
        i = indexOf(t.players, member);
        if (i >= 0) t.players.remove(i);
        return t;
    }

    /** Replaces every team, e.g. with the teams read from disk. */
    public static void replaceAll(Collection<BotTeam> teams) {
        TEAMS.clear();
        for (BotTeam t : teams) {
            if (t == null || t.name == null || t.name.isBlank()) continue;
            t.repair();
            TEAMS.put(key(t.name), t);
        }
    }
}
