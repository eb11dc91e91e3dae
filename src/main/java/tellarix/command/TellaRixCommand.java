package tellarix.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_3222;

import tellarix.BotSettings;
import tellarix.SettingsPersistence;
import tellarix.bot.BotManager;
import tellarix.bot.ai.BotHide;
import tellarix.dialog.SettingsDialog;
import tellarix.gui.SettingsMenu;
import tellarix.i18n.VexText;
import tellarix.net.SettingsNet;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.team.TeamHornSummon;
import tellarix.team.TeamManager;

/**
 * The /tellarix command tree.
 *
 * <ul>
 *   <li>{@code /tellarix settings} opens the settings screen; {@code settings <key> <value>} sets a
 *       global setting.</li>
 *   <li>{@code /tellarix team [list]}, {@code team create <name>}, {@code team delete <team>}.</li>
 *   <li>{@code /tellarix team <team> add bot|player <name>}, {@code team <team> remove <name>}.</li>
 *   <li>{@code /tellarix team <team> horn}: a horn blow, forming the team up or standing it down.</li>
 *   <li>{@code /tellarix team <team> settings [<key> <value>]} opens the team's settings screen (the
 *       console gets them as text) or sets one; {@code default} as the value drops the team's
 *       override.</li>
 *   <li>{@code /tellarix wander <bot> <radius>|stop|show} and {@code /tellarix teamwander <team> …}
 *       (see {@link WanderCommand}).</li>
 *   <li>{@code /tellarix team <team> mine|grief ...} and {@code /tellarix null ...}: see {@link TeamJobsNode}.</li>
 *   <li>{@code /tellarix hide <bot>} and {@code unhide <bot>} start and end a bot's hide.</li>
 * </ul>
 * Everything that changes state needs op level 2.
 */
public final class TellaRixCommand {
    private TellaRixCommand() {}

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(root());
            dispatcher.register(WhenCommand.node()); // /when
        });
    }

    /** The whole tree; each subcommand is one {@code .then(...)} here. */
    static LiteralArgumentBuilder<class_2168> root() {
        return class_2170.method_9247("tellarix")
                .then(settingsNode())
                .then(teamNode())
                // --- bots: spawn and kill, in BotCommandsNode ---
                .then(BotCommandsNode.spawn())
                .then(BotCommandsNode.kill())
                // --- end bots ---
                // --- nicks and voice lines, in NickVoiceNodes ---
                .then(NickVoiceNodes.nick())
                .then(NickVoiceNodes.voiceLines())
                // --- wander: /tellarix wander <bot> ..., /tellarix teamwander <team> ... ---
                .then(WanderCommand.node())
                .then(WanderCommand.teamNode("teamwander"))
                // --- end wander ---
                .then(TeamJobsNode.nullEncounter()) // the null encounter, in TeamJobsNode
                // --- hide ---
                .then(hideNode("hide", true))
                .then(hideNode("unhide", false));
                // --- end hide ---
    }

    /** {@code /tellarix hide <bot>} and {@code unhide <bot>}: start or end a bot's hide (BotHide). */
    private static LiteralArgumentBuilder<class_2168> hideNode(String name, boolean hide) {
        return class_2170.method_9247(name).requires(TellaRixCommand::op)
                .then(class_2170.method_9244("bot", BotTargetArgument.target()).suggests(BotTargetArgument.SUGGEST)
                        .executes(ctx -> {
                            List<String> shown = new ArrayList<>();
                            int n = BotTargetArgument.runForEach(ctx, "bot", bot -> {
                                class_3222 p = BotManager.resolveTrackedBotPlayer(ctx.getSource().method_9211(), bot);
                                if (p == null) return;
                                if (!hide) {
                                    if (BotHide.stop(p)) shown.add(bot);
                                } else {
                                    shown.add(bot + (BotHide.start(p) ? " (invisible)" : " (crouching)"));
                                }
                            });
                            if (n == 0) return 0;
                            if (shown.isEmpty()) return fail(ctx, hide ? "No online bot to hide." : "No such bot is hiding.");
                            return done(ctx, (hide ? "Hiding " : "Out of hiding: ") + names(shown) + ".");
                        }));
    }

    static boolean op(class_2168 s) {
        return class_2170.method_71774(class_2170.field_31839).method_75032(s);
    }

    private static LiteralArgumentBuilder<class_2168> settingsNode() {
        return class_2170.method_9247("settings").requires(TellaRixCommand::op)
                .executes(TellaRixCommand::openSettings)
                .then(settingArgs(ctx -> GameplaySettingsScope.global()));
    }

    /** {@code <key> <value>} on a scope, with suggestions of keys and values. */
    private static RequiredArgumentBuilder<class_2168, String> settingArgs(
            Function<CommandContext<class_2168>, GameplaySettingsScope> scope) {
        return class_2170.method_9244("key", StringArgumentType.word())
                .suggests((ctx, b) -> class_2172.method_9265(SettingsCli.keys(scope.apply(ctx)), b))
                .then(class_2170.method_9244("value", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(
                                SettingsCli.suggestions(scope.apply(ctx), StringArgumentType.getString(ctx, "key")), b))
                        .executes(ctx -> {
                            GameplaySettingsScope s = scope.apply(ctx);
                            int r = SettingsCli.apply(ctx.getSource(), s,
                                    StringArgumentType.getString(ctx, "key"), StringArgumentType.getString(ctx, "value"));
                            if (r > 0) s.persist(ctx.getSource().method_9211());
                            return r;
                        }));
    }

    private static LiteralArgumentBuilder<class_2168> teamNode() {
        return class_2170.method_9247("team")
                .executes(ctx -> list(ctx.getSource()))
                .then(class_2170.method_9247("list").executes(ctx -> list(ctx.getSource())))
                .then(class_2170.method_9247("create").requires(TellaRixCommand::op)
                        .then(class_2170.method_9244("name", StringArgumentType.word()).executes(TellaRixCommand::create)))
                .then(class_2170.method_9247("delete").requires(TellaRixCommand::op)
                        .then(teamArg().executes(TellaRixCommand::delete)))
                .then(teamArg().requires(TellaRixCommand::op)
                        .then(class_2170.method_9247("add")
                                .then(class_2170.method_9247("bot").then(memberArg(false).executes(ctx -> add(ctx, true))))
                                .then(class_2170.method_9247("player").then(memberArg(false).executes(ctx -> add(ctx, false)))))
                        .then(class_2170.method_9247("remove").then(memberArg(true).executes(TellaRixCommand::remove)))
                        .then(class_2170.method_9247("settings").executes(TellaRixCommand::showSettings)
                                .then(settingArgs(ctx -> GameplaySettingsScope.forTeam(team(ctx)))))
                        .then(class_2170.method_9247("horn").executes(TellaRixCommand::horn))
                        // team mining and griefing, in TeamJobsNode
                        .then(TeamJobsNode.mine())
                        .then(TeamJobsNode.grief()));
    }

    private static RequiredArgumentBuilder<class_2168, String> teamArg() {
        return class_2170.method_9244("team", StringArgumentType.word())
                .suggests((ctx, b) -> class_2172.method_9265(TeamManager.teamNames(), b));
    }

    /** A member name: online players to add, or the team's members to remove. */
    private static RequiredArgumentBuilder<class_2168, String> memberArg(boolean ofTeam) {
        return class_2170.method_9244("member", StringArgumentType.word()).suggests((ctx, b) -> {
            List<String> names = new ArrayList<>();
            TeamManager.BotTeam t = TeamManager.get(team(ctx));
            if (ofTeam && t != null) {
                names.addAll(t.getBotNames());
                names.addAll(t.getPlayerNames());
            } else if (!ofTeam) {
                for (class_3222 p : ctx.getSource().method_9211().method_3760().method_14571()) names.add(p.method_5820());
            }
            return class_2172.method_9265(names, b);
        });
    }

    static String team(CommandContext<class_2168> ctx) {
        return StringArgumentType.getString(ctx, "team");
    }

    private static int list(class_2168 src) {
        if (TeamManager.allTeams().isEmpty()) {
            src.method_9226(() -> VexText.literal("[TellaRix] No teams. Create one with §e/tellarix team create <name>§r."), false);
            return 0;
        }
        StringBuilder sb = new StringBuilder("[TellaRix] Teams:");
        for (TeamManager.BotTeam t : TeamManager.allTeams()) {
            sb.append("\n §e").append(t.getName()).append("§r bots: ").append(names(t.getBotNames()))
                    .append(", players: ").append(names(t.getPlayerNames()));
        }
        String msg = sb.toString();
        src.method_9226(() -> VexText.literal(msg), false);
        return TeamManager.allTeams().size();
    }

    private static int create(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        if (TeamManager.create(name) == null) return fail(ctx, "Team §e" + TeamManager.canonicalName(name) + "§r already exists.");
        return done(ctx, "Team §e" + name + "§r created. Add bots with §e/tellarix team " + name + " add bot <name>§r.");
    }

    private static int delete(CommandContext<class_2168> ctx) {
        String name = TeamManager.canonicalName(team(ctx));
        if (name == null || !TeamManager.delete(name)) return noTeam(ctx);
        return done(ctx, "Team §e" + name + "§r deleted.");
    }

    private static int add(CommandContext<class_2168> ctx, boolean bot) {
        TeamManager.BotTeam t = TeamManager.get(team(ctx));
        if (t == null) return noTeam(ctx);
        String member = StringArgumentType.getString(ctx, "member");
        TeamManager.BotTeam left = TeamManager.addMember(t.getName(), member, bot);
        return done(ctx, "§e" + member + "§r joined team §e" + t.getName() + "§r"
                + (left == null ? "." : " (left §e" + left.getName() + "§r)."));
    }

    private static int remove(CommandContext<class_2168> ctx) {
        TeamManager.BotTeam t = TeamManager.get(team(ctx));
        if (t == null) return noTeam(ctx);
        String member = StringArgumentType.getString(ctx, "member");
        if (!t.hasMember(member)) return fail(ctx, "§e" + member + "§r is not on team §e" + t.getName() + "§r.");
        TeamManager.removeMember(member);
        return done(ctx, "§e" + member + "§r left team §e" + t.getName() + "§r.");
    }

    /**
     * A horn blow by command: forms the team up on its horn player, its boss or the sender, in its horn
     * formation, or stands it down when it is formed up (TeamHornSummon.toggle).
     */
    private static int horn(CommandContext<class_2168> ctx) {
        TeamManager.BotTeam t = TeamManager.get(team(ctx));
        if (t == null) return noTeam(ctx);
        TeamHornSummon.Blow blow = TeamHornSummon.toggle(t, ctx.getSource().method_9214());
        if (blow.count() == 0) return fail(ctx, "No bot of team §e" + t.getName() + "§r can form up on §e" + blow.leader() + "§r.");
        if (!blow.formedUp()) return done(ctx, "Team §e" + t.getName() + "§r: " + blow.count() + " standing down.");
        return done(ctx, "Team §e" + t.getName() + "§r: " + blow.count() + " forming up on §e" + blow.leader() + "§r ("
                + t.tactics.hornFormation.name().toLowerCase(Locale.ROOT) + ").");
    }

    /**
     * The global settings screen: the client mod's screen when the player's client has it, else the
     * vanilla dialog.
     */
    private static int openSettings(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return fail(ctx, "Only a player can open the settings screen; set one with §e/tellarix settings <key> <value>§r.");
        if (!SettingsNet.send(player, null)) SettingsDialog.openCategories(player);
        return 1;
    }

    /**
     * A player gets the team's settings screen: the client mod's screen, else the chest or panel
     * menu. The console gets the team's overrides and its own settings as text; everything else
     * follows the global settings.
     */
    private static int showSettings(CommandContext<class_2168> ctx) {
        TeamManager.BotTeam t = TeamManager.get(team(ctx));
        if (t == null) return noTeam(ctx);
        class_3222 player = ctx.getSource().method_44023();
        if (player != null) {
            if (!SettingsNet.send(player, t.getName())) SettingsMenu.open(player, t.getName(), null, 0);
            return 1;
        }
        List<String> parts = new ArrayList<>();
        for (SettingsCli.Entry e : SettingsCli.entries(GameplaySettingsScope.forTeam(t.getName()))) {
            boolean own = SettingsCli.currentValue(GameplaySettingsScope.global(), e.key()) == null;
            if (own || t.settings().containsKey(e.key())) parts.add(e.key() + " §e" + e.value() + "§r");
        }
        String msg = "[TellaRix] Team §e" + t.getName() + "§r: " + String.join(", ", parts)
                + ". Other settings follow the global ones; set one with §e/tellarix team " + t.getName() + " settings <key> <value>§r.";
        ctx.getSource().method_9226(() -> VexText.literal(msg), false);
        return 1;
    }

    private static String names(Iterable<String> names) {
        String s = String.join(", ", names);
        return s.isEmpty() ? "none" : s;
    }

    /** Saves the teams and answers, unless commands are silent. */
    private static int done(CommandContext<class_2168> ctx, String msg) {
        SettingsPersistence.save(ctx.getSource().method_9211());
        if (!BotSettings.silentCommands) ctx.getSource().method_9226(() -> VexText.literal("[TellaRix] " + msg), false);
        return 1;
    }

    static int fail(CommandContext<class_2168> ctx, String msg) {
        ctx.getSource().method_9213(VexText.literal("[TellaRix] " + msg));
        return 0;
    }

    static int noTeam(CommandContext<class_2168> ctx) {
        return fail(ctx, "No team named '§e" + team(ctx) + "§r'.");
    }
}
