package tellarix.team;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.SettingsPersistence;
import tellarix.TellaRix;
import tellarix.bot.BotManager;
import tellarix.bot.ai.FollowFormation;
import tellarix.bot.ai.InvisibleSuitUp;
import tellarix.compat.McCompat;
import tellarix.i18n.VexText;
import tellarix.march.TeamMarch;
import tellarix.util.BotCommands;

public final class TeamHornSummon {
    private TeamHornSummon() {
    }

    /** The eight goat-horn variants. */
    public static final List<String> VARIANTS = List.of(
            "ponder", "sing", "seek", "feel", "admire", "call", "yearn", "dream");
    /** Matches every horn variant. */
    public static final String ANY = "any";

    /**
     * Blows for the same team within 1500 ms of its last accepted blow are ignored. A blow
     * accepted at t=1000 ms blocks that team until t=2500 ms.
     */
    private static final long RESUMMON_COOLDOWN_MS = 1500L;
    /**
     * Keys here and in formedUp are lowercase team names, so forget() clears a team from both maps
     * with one key.
     */
    private static final Map<String, Long> lastSummon = new ConcurrentHashMap<>();
    /** Team name (lowercase) → whether its members are currently formed up. */
    private static final Map<String, Boolean> formedUp = new ConcurrentHashMap<>();

    /** Normalise "minecraft:ponder_goat_horn" / "Ponder" / "ponder_goat_horn" → "ponder". */
    public static String normalise(String variant) {
        // Null gives "", which isValidVariant rejects and onUseItem treats as no horn at all.
        if (variant == null)
            return "";
        // Trim and lowercase happen before the prefix and suffix checks, so "
        // Minecraft:Ponder_Goat_Horn" still becomes "ponder".
        String v = variant.trim().toLowerCase(Locale.ROOT);
        if (v.startsWith("minecraft:"))
            v = v.substring("minecraft:".length());
        if (v.endsWith("_goat_horn"))
            v = v.substring(0, v.length() - "_goat_horn".length());
        return v;
    }

    /** {@code true} when {@code variant} names a real horn (or "any"). */
    public static boolean isValidVariant(String variant) {
        String v = normalise(variant);
        // "any" passes as well as the eight variants. Unknown names and "" fail.
        return v.equals(ANY) || VARIANTS.contains(v);
    }

    /**
     * Called when a player uses a goat horn. Responds for every team whose horn
     * listens for that blower and variant: the team charges the player the blower
     * is looking at, or else toggles its formation on the leader.
     *
     * @return always {@code false}, so the use itself goes ahead
     */
    public static boolean onUseItem(class_3222 player, class_1799 stack) {
        if (player == null)
            return false;
        // An empty instrument id returns before any team is looked at, so no cooldown starts.
        String blown = normalise(McCompat.instrumentId(stack));
        if (blown.isEmpty())
            return false;
        String who = player.method_5477().getString();
        for (TeamManager.BotTeam team : TeamManager.allTeams()) {
            TeamTactics tactics = team.tactics;
            if (tactics == null || !tactics.hornArmed())
                continue;
            // A null or blank hornPlayer lets anyone blow. Otherwise the names must match,
            // ignoring case.
            if (tactics.hornPlayer != null && !tactics.hornPlayer.isBlank()
                    && !tactics.hornPlayer.equalsIgnoreCase(who))
                continue;
            String want = normalise(tactics.hornType);
            if (!want.equals(ANY) && !want.equals(blown))
                continue;
            // The cooldown is checked only after a team's filters pass, so a blow that doesn't
            // match a team never starts that team's cooldown.
            long now = System.currentTimeMillis();
            String key = team.getName().toLowerCase(Locale.ROOT);
            Long prev = lastSummon.get(key);
            if (prev != null && now - prev < RESUMMON_COOLDOWN_MS)
                continue;
            // The stamp is set before acting. A blow that ends with zero bots still starts the
            // cooldown.
            lastSummon.put(key, now);
            // A blower looking at a player sends the whole team at them.
            class_3222 mark = lookedAt(player, team);
            // Charging takes precedence over the formation toggle. When charge returns null
            // because the team has no bots, the toggle runs instead.
            if (mark != null) {
                String order = charge(team, mark, player.method_51469().method_8503());
                if (order != null) {
                    tell(player, VexText.literal("\u00a76\u266a \u00a7e" + team.getName()
                            + " \u00a77heard the \u00a7e"
                            + blown + " \u00a77horn \u2014 \u00a7cattacking " + order + "\u00a77."));
                    continue;
                }
            }
            Blow blow = toggle(team, who);
            // A count of 0 sends no reply. This happens when there are no bots, or when the only
            // bot is the leader.
            if (blow.count() == 0)
                continue;
            // formedUp false here means this blow dismissed the team.
            if (!blow.formedUp()) {
                tell(player, VexText.literal("\u00a76\u266a \u00a7e" + team.getName()
                        + " \u00a77heard the \u00a7e"
                        + blown + " \u00a77horn \u2014 \u00a7a" + blow.count() + " \u00a77standing down."));
                continue;
            }
            tell(player, VexText.literal("\u00a76\u266a \u00a7e" + team.getName()
                    + " \u00a77heard the \u00a7e"
                    + blown + " \u00a77horn \u2014 \u00a7a" + blow.count()
                    + " \u00a77forming up on \u00a7e"
                    + blow.leader() + " \u00a77(\u00a7b"
                    + tactics.hornFormation.name().toLowerCase(Locale.ROOT) + "\u00a77)."));
        }
        // Always false, even after teams responded.
        return false;
    }

    /**
     * The player the blower is aiming at — the one with the smallest angle to
     * their sight line, inside a narrow cone, in view and within reach.
     * {@code null} when looking at nothing. Players on the team's side are skipped.
     */
    private static class_3222 lookedAt(class_3222 blower, TeamManager.BotTeam team) {
        class_243 eye = blower.method_33571();
        class_243 dir = blower.method_5828(1.0F);
        class_3222 best = null;
        double bestAngle = Double.MAX_VALUE;
        for (class_3222 candidate : blower.method_51469().method_8503()
                .method_3760().method_14571()) {
            if (candidate == blower || candidate.method_51469() != blower.method_51469()
                    || !candidate.method_5805() || candidate.method_7325())
                continue;
            class_243 to = candidate.method_73189().method_1031(0.0, candidate.method_17682() * 0.5, 0.0)
                    .method_1020(eye);
            double dist = to.method_1033();
            // Only candidates between 1 and CHARGE_RANGE (64) blocks away are considered.
            if (dist > CHARGE_RANGE || dist < 1.0)
                continue;
            // The dot product is clamped to [-1, 1]. Rounding can push it just past 1, and
            // Math.acos then returns NaN, which would fail every comparison.
            double angle = Math.toDegrees(Math.acos(
                    Math.max(-1.0, Math.min(1.0, to.method_1029().method_1026(dir)))));
            // The cone narrows with distance but never below 4 degrees. At 5 blocks atan(0.9/5) is
            // about 10.2 degrees. At 20 blocks it is about 2.6, so 4 applies. The floor takes over
            // beyond about 12.9 blocks.
            double allow = Math.max(4.0, Math.toDegrees(Math.atan(0.9 / dist)));
            // Using >= means the first candidate found keeps a tie.
            if (angle > allow || angle >= bestAngle)
                continue;
            // The sight and team checks run only for candidates that already pass the cheaper
            // angle test.
            if (!blower.method_6057(candidate) || onSide(team, candidate.method_5820()))
                continue;
            best = candidate;
            bestAngle = angle;
        }
        return best;
    }

    /** Is {@code name} on {@code team}'s side — the team itself or any of its allies? */
    private static boolean onSide(TeamManager.BotTeam team, String name) {
        // A player on no team is never on the side. Only this team's ally list is consulted, not
        // the other team's.
        TeamManager.BotTeam other = TeamManager.getTeamForMember(name);
        if (other == null)
            return false;
        if (other.getName().equalsIgnoreCase(team.getName()))
            return true;
        for (String ally : team.getAllies())
            if (ally.equalsIgnoreCase(other.getName()))
                return true;
        return false;
    }

    /** How far a looked-at player still draws a charge. */
    private static final double CHARGE_RANGE = 64.0;

    /**
     * Send the whole team at the player the blower picked: clear any formation,
     * target that player's team when it belongs to one, otherwise target the
     * player directly. Returns the order text, or {@code null} when the team
     * has no bots to send.
     */
    private static String charge(TeamManager.BotTeam team, class_3222 mark,
            MinecraftServer server) {
        // Returns before any target is set, so a team with no bots keeps its old targets.
        if (team.getBotNames().isEmpty())
            return null;
        String markName = mark.method_5820();
        TeamManager.BotTeam markTeam = TeamManager.getTeamForMember(markName);
        String order;
        // When the mark belongs to a team, that whole team becomes the target, not just the mark.
        if (markTeam != null) {
            TeamManager.setTargetTeams(team.getName(), List.of(markTeam.getName()));
            order = "team \u00a7e" + markTeam.getName();
        } else {
            TeamManager.setTargets(team.getName(), List.of(markName));
            order = "\u00a7e" + markName;
        }
        // dismiss also sets formedUp false and calls standDown. The other branch only clears
        // follow targets.
        if (isFormedUp(team.getName())) {
            // Break the formation so the team is free to charge.
            dismiss(team);
        } else {
            // Not formed up: still drop any follow targets.
            for (String botName : team.getBotNames())
                BotManager.clearFollowTarget(botName);
        }
        // With no server, targets are set and follow targets cleared, but there is no suit-up, no
        // rebalance and no save.
        if (server != null) {
            // Suit every bot up, spread the targets and persist.
            for (String botName : team.getBotNames()) {
                class_3222 bot = BotManager.resolveTrackedBotPlayer(server, botName);
                if (bot != null)
                    InvisibleSuitUp.callToArms(bot);
            }
            // Rebalance runs after the new targets are set, and the save runs last, so the saved
            // state includes both.
            TeamTargetBalancer.rebalance(server, team.getName());
            SettingsPersistence.save(server);
        }
        return order;
    }

    /** Send a reply unless commands are silenced. */
    private static void tell(class_3222 player, class_2561 msg) {
        if (!BotSettings.silentCommands)
            player.method_64398(msg);
    }

    /** What one blow did: whether the team formed up, how many bots responded, and who leads. */
    public record Blow(boolean formedUp, int count, String leader) {
    }

    /**
     * Toggle the team's formation from one horn blow. Forms them up on the horn
     * player (or the team boss, or the blower) in the
     * {@link TeamTactics#hornFormation hornFormation} shape, or — when they're
     * already formed up — dismisses them. Safe when the team is missing (count 0).
     *
     * @param team   validated team (or null)
     * @param blower the blowing player's name
     */
    public static Blow toggle(TeamManager.BotTeam team, String blower) {
        // A null team reports count 0, with the blower as leader.
        if (team == null)
            return new Blow(false, 0, blower);
        TeamTactics t = team.tactics;
        String key = team.getName().toLowerCase(Locale.ROOT);
        // A team absent from the map counts as not formed up.
        boolean live = Boolean.TRUE.equals(formedUp.get(key));
        // Already formed up, so this blow dismisses. The leader is still reported, and formedUp is
        // false.
        if (live)
            return new Blow(false, dismiss(team), leaderFor(team, blower));
        String leader = leaderFor(team, blower);
        FollowFormation.Type shape = t == null ? FollowFormation.Type.LINE : t.hornFormation;
        // A size of 0 means automatic row width.
        int size = t == null ? 0 : t.formationSize;
        int n = summon(team, leader, shape, size);
        // The team is marked formed up only when at least one bot was ordered. With n = 0 the next
        // blow tries to form up again.
        if (n > 0)
            formedUp.put(key, true);
        return new Blow(true, n, leader);
    }

    /** The leader the horn forms the team up on: configured player → team boss → the blower. */
    private static String leaderFor(TeamManager.BotTeam team, String blower) {
        TeamTactics t = team.tactics;
        if (t != null) {
            // A configured hornPlayer wins over the boss.
            if (t.hornPlayer != null && !t.hornPlayer.isBlank())
                return t.hornPlayer;
            if (t.hasBoss())
                return t.boss;
        }
        return blower;
    }

    /**
     * Stand the team down — every member's follow target is cleared.
     * Returns how many bots were stood down.
     */
    public static int dismiss(TeamManager.BotTeam team) {
        if (team == null)
            return 0;
        int n = 0;
        // Counts every bot name on the team, whether or not it currently has a follow target.
        for (String botName : team.getBotNames()) {
            BotManager.clearFollowTarget(botName);
            n++;
        }
        formedUp.put(team.getName().toLowerCase(Locale.ROOT), false);
        TeamFormationOrders.standDown(team.getName());
        return n;
    }

    /** Mark the team stood down without clearing follow targets. */
    public static void markStoodDown(String teamName) {
        if (teamName == null)
            return;
        // Unlike dismiss, members keep their follow targets. Only the flag and the formation
        // orders change.
        formedUp.put(teamName.toLowerCase(Locale.ROOT), false);
        TeamFormationOrders.standDown(teamName);
    }

    /** @return whether the team is currently formed up from the horn. */
    public static boolean isFormedUp(String teamName) {
        // The lookup ignores case. Null or an unknown team gives false.
        return teamName != null && Boolean.TRUE.equals(formedUp.get(teamName.toLowerCase(Locale.ROOT)));
    }

    /** Record that the team formed up as a side effect. */
    public static void markFormedUp(String teamName) {
        if (teamName == null)
            return;
        formedUp.put(teamName.toLowerCase(Locale.ROOT), true);
        // A fresh order supersedes whatever was held before.
        TeamFormationOrders.resume(teamName);
    }

    /**
     * Send every member of {@code team} to follow {@code leader} in the given
     * formation. The leader themselves is skipped (can't follow themselves).
     * Each member is suited up and any active march is stopped first.
     * Returns how many bots were ordered to follow.
     *
     * @param team   validated team (or null)
     * @param leader the player to form on
     * @param formation shape to fly in
     * @param rowWidth formation row width (0 = auto)
     */
    public static int summon(TeamManager.BotTeam team, String leader,
            FollowFormation.Type formation, int rowWidth) {
        // With a null leader nothing is resumed or stopped.
        if (team == null || leader == null)
            return 0;
        FollowFormation.Type shape = formation == null ? FollowFormation.Type.LINE : formation;
        // A fresh order supersedes any pending standdown.
        TeamFormationOrders.resume(team.getName());
        int n = 0;
        MinecraftServer server = TellaRix.SERVER;
        // Stopping the march alone leaves held movement inputs on its bots, so each one is stopped
        // here. With no server the march still stops, but the inputs stay.
        TeamMarch.March march = TeamMarch.stop(team.getName());
        if (march != null && server != null) {
            for (String marchBot : march.order)
                BotCommands.stopMoving(server, marchBot);
        }
        for (String botName : team.getBotNames()) {
            // Suit up every bot, the leader included.
            if (server != null) {
                class_3222 bot = BotManager.resolveTrackedBotPlayer(server, botName);
                if (bot != null)
                    InvisibleSuitUp.callToArms(bot);
            }
            // The leader is suited up but not counted. A team whose only bot is the leader returns
            // 0.
            if (botName.equalsIgnoreCase(leader))
                continue;
            BotManager.setFollowTarget(botName, leader, shape, rowWidth);
            n++;
        }
        return n;
    }

    /** Suggestions for the horn-variant argument / UI combo. */
    public static String[] hornSuggestions() {
        // Length is VARIANTS.size() + 1 (9), with "any" first and then the variants in list order.
        String[] out = new String[VARIANTS.size() + 1];
        out[0] = ANY;
        for (int i = 0; i < VARIANTS.size(); i++)
            out[i + 1] = VARIANTS.get(i);
        return out;
    }

    /** Forget a team's cooldown + formation state (on team deletion). */
    public static void forget(String teamName) {
        if (teamName == null)
            return;
        // Without this, a team recreated under the same name would inherit its cooldown and
        // formed-up state.
        String key = teamName.toLowerCase(Locale.ROOT);
        lastSummon.remove(key);
        formedUp.remove(key);
    }
}
