package tellarix.team;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import tellarix.bot.BotManager;
import tellarix.bot.ai.FollowFormation;

/**
 * Standing form-up orders: the leader, shape and row width a team's bots follow. A stood-down
 * team keeps its order but it is not applied until the team resumes.
 */
public final class TeamFormationOrders {
    private TeamFormationOrders() {}

    private record Order(String leader, FollowFormation.Type shape, int rowWidth) {}

    /** Orders by lower-cased team name. */
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** Lower-cased names of the teams whose order is stood down. */
    private static final Set<String> STOOD_DOWN = ConcurrentHashMap.newKeySet();

    private static String key(String team) {
        return team == null ? "" : team.toLowerCase(Locale.ROOT);
    }

    /**
     * Orders the team's bots (the leader excepted) to follow {@code leader} and marks the team formed
     * up. Returns how many bots were ordered.
     */
    public static int formUp(String teamName, String leader, FollowFormation.Type shape, int rowWidth) {
        TeamManager.BotTeam team = TeamManager.get(teamName);
        if (team == null || leader == null) return 0;
        ORDERS.put(key(teamName), new Order(leader, shape == null ? FollowFormation.Type.LINE : shape, rowWidth));
        // markFormedUp resumes the team, which applies the order.
        TeamHornSummon.markFormedUp(team.getName());
        int n = 0;
        for (String bot : team.getBotNames()) if (!bot.equalsIgnoreCase(leader)) n++;
        return n;
    }

    /** Drops the team's order, clears its bots' follow targets and marks it stood down. */
    public static void breakUp(String teamName) {
        TeamManager.BotTeam team = TeamManager.get(teamName);
        ORDERS.remove(key(teamName));
        if (team == null) return;
        for (String bot : team.getBotNames()) BotManager.clearFollowTarget(bot);
        TeamHornSummon.markStoodDown(team.getName());
    }

    /** Stands the team's order down: it is kept, but no longer put on the bots. */
    public static void standDown(String teamName) {
        STOOD_DOWN.add(key(teamName));
    }

    /** Cancels a pending stand-down and puts the team's bots back on its order, if it has one. */
    public static void resume(String teamName) {
        STOOD_DOWN.remove(key(teamName));
        Order o = ORDERS.get(key(teamName));
        TeamManager.BotTeam team = TeamManager.get(teamName);
        if (o == null || team == null) return;
        for (String bot : team.getBotNames()) {
            if (!bot.equalsIgnoreCase(o.leader())) BotManager.setFollowTarget(bot, o.leader(), o.shape(), o.rowWidth());
        }
    }

    /** True while the team's order is stood down. */
    public static boolean isStoodDown(String teamName) {
        return STOOD_DOWN.contains(key(teamName));
    }
}
