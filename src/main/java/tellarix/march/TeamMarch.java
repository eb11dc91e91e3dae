package tellarix.march;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The marches teams are on: one per team, its bots in marching order. */
public final class TeamMarch {
    private TeamMarch() {}

    /** A team's march. */
    public static final class March {
        /** The team's bots, in marching order. */
        public final List<String> order;

        March(List<String> order) {
            this.order = List.copyOf(order);
        }
    }

    private static final Map<String, March> BY_TEAM = new ConcurrentHashMap<>();

    private static String key(String team) {
        return team == null ? "" : team.toLowerCase(Locale.ROOT);
    }

    /** Puts the team on a march with its bots in {@code order}, replacing any earlier one. */
    public static March start(String teamName, List<String> order) {
        March m = new March(order);
        BY_TEAM.put(key(teamName), m);
        return m;
    }

    /** Stops and returns the team's march, or null when it was not marching. */
    public static March stop(String teamName) {
        return BY_TEAM.remove(key(teamName));
    }
}
