/*
 * Builds the operator-only wander subcommands, for named bots and for a team roster, and sends
 * every branch through one shared apply step. node() and teamNode() parse a mode: stop, show, or a
 * bounded radius with an optional centre. forBots and forTeam turn the target into a list of bot
 * names and a label, and apply then clears, previews or stores areas through WanderAreas. Each
 * path returns a count as the command result, with 0 on the failure paths.
 */
package tellarix.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2277;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.i18n.VexText;
import tellarix.team.TeamManager;
import tellarix.wander.WanderAreas;

/**
 * /tellarix wander &lt;bot&gt; &lt;radius&gt; [&lt;pos&gt;] — set a bot's wander area (and
 * optionally its centre). /tellarix wander &lt;bot&gt; stop removes the area;
 * /tellarix wander &lt;bot&gt; show draws it. The team form does the same for every bot on a team.
 *
 * <p>The {@code pos} given when setting an area is the <i>area's centre</i>. If you leave it off,
 * the area is centred where you're standing, or on each bot when the command doesn't come from a
 * player. A green particle ring is drawn so you can see the area.
 */
public final class WanderCommand {
    private WanderCommand() {}

    /**
     * Both trees use this as their requires predicate, so a source it rejects cannot reach any
     * branch below the literal.
     */
    private static boolean op(class_2168 s) {
        return class_2170.method_71774(class_2170.field_31839).method_75032(s);
    }

    /**
     * Brigadier bounds the radius by WanderAreas.MIN_RADIUS and MAX_RADIUS at parse time, so SET
     * never sees a value out of range. The stop and show branches pass radius -1 and a null pos,
     * and only SET reads those two values.
     */
    public static LiteralArgumentBuilder<class_2168> node() {
        return class_2170.method_9247("wander").requires(WanderCommand::op)
                // A radius directly after <bot> sets the area.
                .then(class_2170.method_9244("botName", BotTargetArgument.target()).suggests(BotTargetArgument.SUGGEST)
                        .then(class_2170.method_9247("stop")
                                .executes(ctx -> forBots(ctx, null, -1, Mode.STOP)))
                        .then(class_2170.method_9247("show")
                                .executes(ctx -> forBots(ctx, null, -1, Mode.SHOW)))
                        .then(class_2170.method_9244("radius", IntegerArgumentType.integer(WanderAreas.MIN_RADIUS, WanderAreas.MAX_RADIUS))
                                .executes(ctx -> forBots(ctx, null, IntegerArgumentType.getInteger(ctx, "radius"), Mode.SET))
                                .then(class_2170.method_9244("pos", class_2277.method_9737())
                                        .executes(ctx -> forBots(ctx, class_2277.method_9736(ctx, "pos"),
                                                IntegerArgumentType.getInteger(ctx, "radius"), Mode.SET)))));
    }

    /** Same actions for a team's whole roster, at {@code /tellarix <name> …}. */
    public static LiteralArgumentBuilder<class_2168> teamNode(String name) {
        // Mirrors node() but takes a single word as the team name, with suggestions from
        // TeamManager.teamNames(). An unknown name is only rejected later, in forTeam.
        return class_2170.method_9247(name).requires(WanderCommand::op)
                .then(class_2170.method_9244("teamName", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(TeamManager.teamNames(), b))
                        .then(class_2170.method_9247("stop")
                                .executes(ctx -> forTeam(ctx, null, -1, Mode.STOP)))
                        .then(class_2170.method_9247("show")
                                .executes(ctx -> forTeam(ctx, null, -1, Mode.SHOW)))
                        .then(class_2170.method_9244("radius", IntegerArgumentType.integer(WanderAreas.MIN_RADIUS, WanderAreas.MAX_RADIUS))
                                .executes(ctx -> forTeam(ctx, null, IntegerArgumentType.getInteger(ctx, "radius"), Mode.SET))
                                .then(class_2170.method_9244("pos", class_2277.method_9737())
                                        .executes(ctx -> forTeam(ctx, class_2277.method_9736(ctx, "pos"),
                                                IntegerArgumentType.getInteger(ctx, "radius"), Mode.SET)))));
    }

    /**
     * Chooses the branch in apply; SET is handled by the default arm of its switch.
     */
    private enum Mode { SET, STOP, SHOW }

    private static int forBots(CommandContext<class_2168> ctx, class_243 pos, int radius, Mode mode) {
        List<String> names = new ArrayList<>();
        // runForEach adds each resolved bot name to the list. A zero count returns 0 before apply
        // runs, so this method sends no reply of its own.
        int n = BotTargetArgument.runForEach(ctx, "botName", names::add);
        if (n == 0) return 0;
        return apply(ctx.getSource(), names, pos, radius, mode, null);
    }

    private static int forTeam(CommandContext<class_2168> ctx, class_243 pos, int radius, Mode mode) {
        String teamName = StringArgumentType.getString(ctx, "teamName");
        TeamManager.BotTeam team = TeamManager.get(teamName);
        if (team == null) {
            ctx.getSource().method_9213(VexText.literal("[TellaRix] No team named '§e" + teamName + "§r'."));
            return 0;
        }
        // Copied into a new list so apply iterates a snapshot of the roster. An empty roster is
        // rejected here with its own message.
        List<String> names = new ArrayList<>(team.getBotNames());
        if (names.isEmpty()) {
            ctx.getSource().method_9213(VexText.literal("[TellaRix] Team §e" + team.getName() + "§r has no bots."));
            return 0;
        }
        return apply(ctx.getSource(), names, pos, radius, mode, team.getName());
    }

    private static int apply(class_2168 src, List<String> names, class_243 pos, int radius, Mode mode, String team) {
        MinecraftServer server = src.method_9211();
        // Label for replies: team red gives "Team §ered§r", a single bot shows its name, and three
        // bots give "§e3§r bot(s)".
        String who = team != null ? "Team §e" + team + "§r"
                : names.size() == 1 ? "§e" + names.get(0) + "§r" : "§e" + names.size() + "§r bot(s)";
        switch (mode) {
            case STOP -> {
                int stopped = 0;
                for (String name : names) if (WanderAreas.clear(server, name)) stopped++;
                // Copied into an effectively final local because the feedback lambda cannot
                // capture the counter that the loop changes.
                int s = stopped;
                src.method_9226(() -> VexText.literal("[TellaRix] " + who + " stopped wandering (" + s + " had an area)."), false);
                // Returns at least 1, so stopping bots that had no area still counts as success:
                // clearing 0 of 4 bots returns 1, and clearing 3 returns 3.
                return Math.max(1, stopped);
            }
            case SHOW -> {
                // Group by dimension+centre+radius so a team roster sharing one
                // area draws it once, and several distinct areas all show at once.
                Set<String> shown = new HashSet<>();
                for (String name : names) {
                    WanderAreas.Area a = WanderAreas.get(name);
                    if (a == null) continue;
                    // The key joins dimension, centre block and radius. Two bots sharing an area
                    // at radius 16 draw one ring, while the same centre at radius 16 and at radius
                    // 24 draws two.
                    String k = a.dimension() + a.centreBlock() + a.radius();
                    if (!shown.add(k)) continue;
                    // An area whose dimension matches no loaded level is still counted in shown,
                    // but nothing is drawn for it.
                    class_3218 level = levelOf(src, a.dimension());
                    if (level != null) WanderAreas.preview(level, a.centre(), a.radius());
                }
                if (shown.isEmpty()) {
                    src.method_9213(VexText.literal("[TellaRix] " + who + " has no wander area. Set one with §e/tellarix wander <bot> <radius>§r."));
                    return 0;
                }
                return shown.size(); // one ring per distinct area
            }
            default -> {
                // Sets the centre for every bot: the given pos, else the source entity's position
                // when it is a class_3222, else null. Null means each bot is centred on its own
                // position.
                class_243 shared = pos != null ? pos
                        : src.method_9228() instanceof class_3222 sp ? sp.method_73189() : null; // shared centre override
                Set<String> drawn = new HashSet<>();
                int set = 0;
                for (String name : names) {
                    class_3222 bot = server.method_3760().method_14566(name);
                    class_243 centre = shared != null ? shared : (bot != null ? bot.method_73189() : null);
                    // With a shared centre, an offline bot still gets an area, because only the
                    // centre and the source's level are needed. Without a shared centre, an
                    // offline bot is skipped.
                    if (centre == null) continue; // offline and no shared centre to use
                    // A shared centre uses the source's level, so a bot in another dimension gets
                    // its area in the source's dimension.
                    class_3218 level = shared != null ? src.method_9225() : bot.method_51469();
                    if (!(level instanceof class_3218 sl)) continue;
                    String dim = sl.method_27983().method_29177().toString();
                    WanderAreas.set(server, name, new WanderAreas.Area(dim, centre.field_1352, centre.field_1351, centre.field_1350, radius));
                    // All bots in one call share the same radius, so keying on dimension and
                    // centre block draws one ring per distinct centre. A shared centre therefore
                    // yields a single ring.
                    if (drawn.add(dim + class_2338.method_49638(centre)))
                        WanderAreas.preview(sl, centre, radius); // show the area they'll be kept inside
                    set++;
                }
                if (set == 0) {
                    src.method_9213(VexText.literal("[TellaRix] None of those bots are online to give an area to."));
                    return 0;
                }
                int s = set;
                src.method_9226(() -> VexText.literal("[TellaRix] " + who + " will wander within §e" + radius
                        + "§r blocks (" + s + " bot(s)). The green ring shows the area; §e/tellarix wander <bot> stop§r ends it."), false);
                return set;
            }
        }
    }

    /**
     * Scans the levels in order for one whose registry id string equals dim. It returns null when
     * none matches, and SHOW then draws nothing for that area.
     */
    private static class_3218 levelOf(class_2168 src, String dim) {
        for (class_3218 l : src.method_9211().method_3738())
            if (l.method_27983().method_29177().toString().equals(dim)) return l;
        return null;
    }
}
