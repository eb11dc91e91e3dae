package tellarix.team;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.BotManager;

/** Spreads a team's bots over its targets, so no target draws the whole team. */
public final class TeamTargetBalancer {
    private TeamTargetBalancer() {}

    /**
     * Gives each online bot of the team the live target with the fewest bots on it so far, the
     * nearest on a tie. Targets are the team's target players and the members of its target teams.
     */
    public static void rebalance(MinecraftServer server, String teamName) {
        TeamManager.BotTeam team = TeamManager.get(teamName);
        if (team == null || server == null) return;
        Set<String> names = new LinkedHashSet<>(team.getTargets());
        for (String other : team.getTargetTeams()) {
            TeamManager.BotTeam t = TeamManager.get(other);
            if (t == null) continue;
            names.addAll(t.getBotNames());
            names.addAll(t.getPlayerNames());
        }
        List<class_3222> marks = new ArrayList<>();
        for (String n : names) {
            class_3222 p = BotManager.resolvePlayerOrBotByName(server, n);
            if (p != null && p.method_5805() && !p.method_7325() && !marks.contains(p)) marks.add(p);
        }
        if (marks.isEmpty()) return;
        int[] load = new int[marks.size()];
        for (String botName : team.getBotNames()) {
            class_3222 bot = BotManager.resolveTrackedBotPlayer(server, botName);
            if (bot == null) continue;
            int best = -1;
            for (int i = 0; i < marks.size(); i++) {
                class_3222 m = marks.get(i);
                if (m == bot || m.method_51469() != bot.method_51469()) continue;
                if (best < 0 || load[i] < load[best]
                        || load[i] == load[best] && bot.method_5858(m) < bot.method_5858(marks.get(best))) best = i;
            }
            if (best < 0) continue;
            load[best]++;
            // The target hint is how a bot is given its target.
            BotManager.notifyBotHurtBy(botName, marks.get(best).method_5820());
        }
    }
}
