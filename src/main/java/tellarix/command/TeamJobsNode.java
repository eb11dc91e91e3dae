/*
 * Builds the mine and grief literals, which TellaRixCommand hangs under its op-gated team
 * argument, and the root null literal, which carries its own op check, then runs them. Each
 * handler looks the team up from the 'team' argument and refuses through TellaRixCommand.noTeam or
 * fail. Otherwise it starts or stops a job in TeamMine, NullGrief or NullEncounter and answers
 * through the local done. That done does not save settings, unlike TellaRixCommand's.
 */
package tellarix.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Random;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.i18n.VexText;
import tellarix.march.TeamMine;
import tellarix.nullsys.NullEncounter;
import tellarix.nullsys.NullGrief;
import tellarix.nullsys.NullPortals;
import tellarix.team.TeamManager;
import tellarix.util.BotCommands;

/**
 * The team jobs, under the op-only {@code /tellarix team <team>} node:
 * <ul>
 *   <li>{@code mine <from> <to>}, {@code mine stop}, {@code mine status}: the team digs out a box
 *       ({@link TeamMine}), refused above {@link TeamMine#MAX_BLOCKS} blocks.</li>
 *   <li>{@code grief <seconds> <tnt> [fire]}, {@code grief stop}: the team lays and lights TNT
 *       ({@link NullGrief}).</li>
 * </ul>
 * and {@code /tellarix null <shape> <team> [<portals>]}, {@code /tellarix null stop}: the null
 * encounter ({@link NullEncounter}) at the source's position.
 */
public final class TeamJobsNode {
    private TeamJobsNode() {}

    /** {@code mine ...}, to hang under the team argument. */
    public static LiteralArgumentBuilder<class_2168> mine() {
        // Brigadier tries the 'stop' and 'status' literals before the from argument. from and to
        // may be given in either corner order, since mine works on absolute differences.
        return class_2170.method_9247("mine")
                .then(class_2170.method_9247("stop").executes(TeamJobsNode::mineStop))
                .then(class_2170.method_9247("status").executes(TeamJobsNode::mineStatus))
                .then(class_2170.method_9244("from", class_2262.method_9698())
                        .then(class_2170.method_9244("to", class_2262.method_9698()).executes(TeamJobsNode::mine)));
    }

    /** {@code grief ...}, to hang under the team argument. */
    public static LiteralArgumentBuilder<class_2168> grief() {
        return class_2170.method_9247("grief")
                .then(class_2170.method_9247("stop").executes(TeamJobsNode::griefStop))
                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1))
                        .then(class_2170.method_9244("tnt", IntegerArgumentType.integer(1))
                                .executes(ctx -> grief(ctx, false))
                                .then(class_2170.method_9244("fire", BoolArgumentType.bool())
                                        .executes(ctx -> grief(ctx, BoolArgumentType.getBool(ctx, "fire"))))));
    }

    /** {@code /tellarix null ...}. */
    public static LiteralArgumentBuilder<class_2168> nullEncounter() {
        // portals is bounded to 1..64 by its argument type. Leaving it out passes 0, which
        // nullStart reads as one portal per team bot.
        return class_2170.method_9247("null").requires(TellaRixCommand::op)
                .then(class_2170.method_9247("stop").executes(TeamJobsNode::nullStop))
                .then(class_2170.method_9244("shape", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(NullPortals.Shape.names(), b))
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests((ctx, b) -> class_2172.method_9265(TeamManager.teamNames(), b))
                                .executes(ctx -> nullStart(ctx, 0))
                                .then(class_2170.method_9244("portals", IntegerArgumentType.integer(1, 64))
                                        .executes(ctx -> nullStart(ctx, IntegerArgumentType.getInteger(ctx, "portals"))))));
    }

    // ----- mining -----

    private static int mine(CommandContext<class_2168> ctx) {
        TeamManager.BotTeam t = team(ctx);
        if (t == null) return TellaRixCommand.noTeam(ctx);
        class_2338 a = class_2262.method_9696(ctx, "from"), b = class_2262.method_9696(ctx, "to");
        // Each side counts both corners, hence the +1. The first factor is cast to long, so the
        // products are computed in long. For corners 0,0,0 and 9,4,9 the volume is 10*5*10 = 500.
        long volume = (long) (Math.abs(a.method_10263() - b.method_10263()) + 1) * (Math.abs(a.method_10264() - b.method_10264()) + 1)
                * (Math.abs(a.method_10260() - b.method_10260()) + 1);
        // The limit is checked against the full box volume, before anything is known about which
        // blocks are diggable.
        if (volume > TeamMine.MAX_BLOCKS)
            return TellaRixCommand.fail(ctx, "That box holds §e" + volume + "§r blocks; a team mines at most §e" + TeamMine.MAX_BLOCKS + "§r.");
        // The null check covers a source with no player, and the job then starts with a null
        // requester.
        class_3222 requester = ctx.getSource().method_44023();
        TeamMine.Job job = TeamMine.start(t.getName(), ctx.getSource().method_9225(), a, b,
                requester == null ? null : requester.method_5667());
        // job.volume() is the box size and TeamMine.remaining(job) is the diggable part of it, so
        // the two numbers can differ.
        return done(ctx, "Team §e" + t.getName() + "§r is mining " + job.volume() + " blocks, §e" + TeamMine.remaining(job)
                + "§r of them diggable.");
    }

    private static int mineStop(CommandContext<class_2168> ctx) {
        TeamManager.BotTeam t = team(ctx);
        if (t == null) return TellaRixCommand.noTeam(ctx);
        // A null from TeamMine.stop means no job was running, and then no bot is sent the stop.
        if (TeamMine.stop(t.getName()) == null) return TellaRixCommand.fail(ctx, "Team §e" + t.getName() + "§r isn't mining.");
        // The bots keep swinging at whatever they face until told to stop.
        MinecraftServer server = ctx.getSource().method_9211();
        // Every bot name on the team gets the stop, whether or not that bot is online.
        for (String bot : t.getBotNames()) BotCommands.stopMining(server, bot);
        return done(ctx, "Team §e" + t.getName() + "§r stopped mining.");
    }

    private static int mineStatus(CommandContext<class_2168> ctx) {
        TeamManager.BotTeam t = team(ctx);
        if (t == null) return TellaRixCommand.noTeam(ctx);
        TeamMine.Job job = TeamMine.get(t.getName());
        if (job == null) return TellaRixCommand.fail(ctx, "Team §e" + t.getName() + "§r isn't mining.");
        // mined is read straight from the job, while the count left comes from TeamMine at the
        // time of the call.
        return done(ctx, "Team §e" + t.getName() + "§r: §e" + TeamMine.remaining(job) + "§r blocks left to mine, §e"
                + job.mined + "§r mined.");
    }

    // ----- griefing -----

    private static int grief(CommandContext<class_2168> ctx, boolean fire) {
        int seconds = IntegerArgumentType.getInteger(ctx, "seconds"), tnt = IntegerArgumentType.getInteger(ctx, "tnt");
        // NullGrief.start takes the raw team text and reports a missing team as NO_SUCH_TEAM. For
        // that reason this path skips the team lookup that the other handlers do first.
        int n = NullGrief.start(ctx.getSource().method_9211(), TellaRixCommand.team(ctx), seconds, tnt, fire);
        if (n == NullGrief.NO_SUCH_TEAM) return TellaRixCommand.noTeam(ctx);
        // The reply uses the name canonicalName returns, not the text as typed.
        String team = TeamManager.canonicalName(TellaRixCommand.team(ctx));
        // n counts the bots that started. 0 means the team exists but none could start, and that
        // is answered as a failure rather than as an empty success.
        if (n == 0) return TellaRixCommand.fail(ctx, "Team §e" + team + "§r has no bot online to grief with.");
        return done(ctx, "Team §e" + team + "§r griefs for " + seconds + "s with " + tnt + " TNT each"
                + (fire ? " and fire" : "") + " (§e" + n + "§r bots).");
    }

    private static int griefStop(CommandContext<class_2168> ctx) {
        TeamManager.BotTeam t = team(ctx);
        if (t == null) return TellaRixCommand.noTeam(ctx);
        // stop returns the number of bots it stopped, and 0 is read as the team not griefing.
        int n = NullGrief.stop(ctx.getSource().method_9211(), t.getName());
        if (n == 0) return TellaRixCommand.fail(ctx, "Team §e" + t.getName() + "§r isn't griefing.");
        return done(ctx, "Team §e" + t.getName() + "§r stopped griefing (§e" + n + "§r bots).");
    }

    // ----- the null encounter -----

    private static int nullStart(CommandContext<class_2168> ctx, int portals) {
        // The shape is checked first, so a bad shape lists the valid names even when the team name
        // is also wrong.
        NullPortals.Shape shape = NullPortals.Shape.parse(StringArgumentType.getString(ctx, "shape"));
        if (shape == null)
            return TellaRixCommand.fail(ctx, "Shapes: §e" + String.join("§r, §e", NullPortals.Shape.names()) + "§r.");
        TeamManager.BotTeam t = team(ctx);
        if (t == null) return TellaRixCommand.noTeam(ctx);
        // An empty roster is refused before NullEncounter.start, so the default portal count below
        // is never 0.
        if (t.getBotNames().isEmpty()) return TellaRixCommand.fail(ctx, "Team §e" + t.getName() + "§r has no bots.");
        class_2168 src = ctx.getSource();
        // With no portals argument, the count is the team's bot count, so 4 bots give 4 portals. A
        // new Random is made on each call, so the randomness differs from one run to the next.
        int n = NullEncounter.start(src.method_9211(), src.method_9225(), src.method_9222(), shape, t,
                portals > 0 ? portals : t.getBotNames().size(), new Random());
        return done(ctx, "Team §e" + t.getName() + "§r comes through §e" + n + "§r portals ("
                + shape.name().toLowerCase(java.util.Locale.ROOT) + ").");
    }

    private static int nullStop(CommandContext<class_2168> ctx) {
        // stop takes no team or world. Whatever count it returns, 0 included, is reported as a
        // success.
        int n = NullEncounter.stop();
        return done(ctx, "The null encounter stopped; §e" + n + "§r portals broken.");
    }

    // ----- answers -----

    private static TeamManager.BotTeam team(CommandContext<class_2168> ctx) {
        // Resolves the 'team' argument through TeamManager.get. An unknown name gives null, which
        // each caller in this file turns into noTeam.
        return TeamManager.get(TellaRixCommand.team(ctx));
    }

    private static int done(CommandContext<class_2168> ctx, String msg) {
        // silentCommands hides only this success line; failures sent through fail still reach the
        // source.
        if (!BotSettings.silentCommands) ctx.getSource().method_9226(() -> VexText.literal("[TellaRix] " + msg), false);
        return 1;
    }
}
