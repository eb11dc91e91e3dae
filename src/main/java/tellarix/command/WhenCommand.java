/*
 * Builds the /when command tree and turns each subcommand into a WhenTriggers call, replying
 * through say or fail. The tree hangs from one literal guarded by TellaRixCommand::op, and a bare
 * /when lists just as /when list does. Add takes the event as one word and everything after it as
 * one greedy string, so the optional who is split off inside add rather than by the tree. Each
 * handler returns a count as the command result: triggers listed or cleared, 1 for a single add or
 * remove, 0 for a failure.
 */
package tellarix.command;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

import tellarix.i18n.VexText;
import tellarix.when.WhenTriggers;

/**
 * The {@code /when} command over {@link WhenTriggers}: {@code /when add <event> [<who>] <command…>},
 * {@code /when remove <id>}, {@code /when clear} and {@code /when list}. A {@code <who>} is told from
 * the command by the command's first word: a registered command name starts the command. Needs op
 * level 2.
 */
public final class WhenCommand {
    private WhenCommand() {}

    public static LiteralArgumentBuilder<class_2168> node() {
        return class_2170.method_9247("when").requires(TellaRixCommand::op)
                .executes(ctx -> list(ctx.getSource()))
                .then(class_2170.method_9247("list").executes(ctx -> list(ctx.getSource())))
                .then(class_2170.method_9247("clear").executes(ctx -> {
                    int n = WhenTriggers.clear(ctx.getSource().method_9211());
                    return say(ctx.getSource(), "Removed §e" + n + "§r trigger(s).", n);
                }))
                .then(class_2170.method_9247("remove").then(class_2170.method_9244("id", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            int id = IntegerArgumentType.getInteger(ctx, "id");
                            if (!WhenTriggers.remove(ctx.getSource().method_9211(), id)) return fail(ctx.getSource(), "No trigger #" + id + ".");
                            return say(ctx.getSource(), "Removed trigger §e#" + id + "§r.", 1);
                        })))
                .then(class_2170.method_9247("add").then(class_2170.method_9244("event", StringArgumentType.word())
                        .suggests((ctx, b) -> {
                            // Suggests the event ids that start with the lowercased text typed so
                            // far, each shown with its help text as a tooltip.
                            for (WhenTriggers.Event e : WhenTriggers.Event.values()) {
                                if (e.id().startsWith(b.getRemainingLowerCase())) b.suggest(e.id(), new LiteralMessage(e.help));
                            }
                            return b.buildFuture();
                        })
                        .then(class_2170.method_9244("command", StringArgumentType.greedyString()).executes(WhenCommand::add))));
    }

    private static int add(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "event");
        WhenTriggers.Event event = WhenTriggers.Event.parse(name);
        if (event == null) return fail(src, "No event '§e" + name + "§r'. Events:" + events());
        String rest = StringArgumentType.getString(ctx, "command").strip();
        String first = rest.split(" ", 2)[0];
        String who = null;
        // The first word counts as the who only when the dispatcher's root has no command of that
        // name, ignoring a leading slash. In 'botdeath Steve say hi', Steve becomes the who and
        // 'say hi' the command. In 'botdeath /say hi', the whole text, slash included, stays the
        // command.
        if (src.method_9211().method_3734().method_9235().getRoot().getChild(first.startsWith("/") ? first.substring(1) : first) == null) {
            who = first;
            rest = rest.substring(first.length()).strip();
        }
        // Reached when the text was a single word that is not a command: it became the who and
        // left nothing to run.
        if (rest.isEmpty()) return fail(src, "Give the command to run, e.g. §e/when add botdeath tellarix spawn {victim}§r.");
        WhenTriggers.Trigger t = WhenTriggers.add(src.method_9211(), event, who, rest);
        return say(src, "Added trigger §e#" + t.id() + "§r: " + describe(t), 1);
    }

    private static int list(class_2168 src) {
        List<WhenTriggers.Trigger> all = WhenTriggers.list();
        if (all.isEmpty()) {
            return say(src, "No triggers. Add one with §e/when add <event> [<who>] <command>§r. Events:" + events(), 0);
        }
        StringBuilder sb = new StringBuilder("Triggers:");
        for (WhenTriggers.Trigger t : all) sb.append("\n §e#").append(t.id()).append("§r ").append(describe(t));
        return say(src, sb.toString(), all.size());
    }

    private static String describe(WhenTriggers.Trigger t) {
        // A trigger with a null who prints as 'when <event> run /<command>', with no 'of' part.
        return "when §e" + t.event().id() + "§r" + (t.who() == null ? "" : " of §e" + t.who() + "§r") + " run §e/" + t.command() + "§r";
    }

    private static String events() {
        StringBuilder sb = new StringBuilder();
        for (WhenTriggers.Event e : WhenTriggers.Event.values()) sb.append("\n §e").append(e.id()).append("§r ").append(e.help);
        return sb.toString();
    }

    /**
     * Sends msg with the [TellaRix] prefix as feedback and hands back result, so a handler can
     * reply and return its count in one statement.
     */
    private static int say(class_2168 src, String msg, int result) {
        src.method_9226(() -> VexText.literal("[TellaRix] " + msg), false);
        return result;
    }

    /**
     * Sends msg as an error and yields 0, the failure result every handler passes on.
     */
    private static int fail(class_2168 src, String msg) {
        src.method_9213(VexText.literal("[TellaRix] " + msg));
        return 0;
    }
}
