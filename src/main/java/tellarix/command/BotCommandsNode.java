/*
 * Builds the spawn and kill nodes and runs them. spawn checks the name, then asks BotManager to
 * create the bot and treats a null result as failure; kill resolves its argument through
 * BotTargetArgument and despawns each match. Results follow Brigadier's count: 1 or 0 for spawn,
 * and the number of names selected for kill.
 */
package tellarix.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2277;
import net.minecraft.class_243;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.BotManager;
import tellarix.i18n.VexText;

/**
 * {@code /tellarix spawn <name> [<pos>]} puts a bot into the source's world (at the source when no
 * position is given); {@code /tellarix kill <bot>} takes bots out (see {@link BotTargetArgument}).
 * Both need op level 2.
 */
public final class BotCommandsNode {
    private BotCommandsNode() {}

    public static LiteralArgumentBuilder<class_2168> spawn() {
        // Both branches end in the same spawn helper. They differ only in where the position comes
        // from: the source itself, or the parsed pos argument.
        return class_2170.method_9247("spawn").requires(TellaRixCommand::op)
                .then(class_2170.method_9244("name", StringArgumentType.word())
                        .executes(ctx -> spawn(ctx, ctx.getSource().method_9222()))
                        .then(class_2170.method_9244("pos", class_2277.method_9737())
                                .executes(ctx -> spawn(ctx, class_2277.method_9736(ctx, "pos")))));
    }

    public static LiteralArgumentBuilder<class_2168> kill() {
        return class_2170.method_9247("kill").requires(TellaRixCommand::op)
                .then(class_2170.method_9244("bot", BotTargetArgument.target()).suggests(BotTargetArgument.SUGGEST)
                        .executes(BotCommandsNode::kill));
    }

    private static int spawn(CommandContext<class_2168> ctx, class_243 pos) {
        class_2168 src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        // matches tests the whole name: 'Bob_1' passes, while 'ab' (two characters) and 'bot-1' (a
        // hyphen) fail and return 0 before BotManager is called.
        if (!name.matches("[A-Za-z0-9_]{3,16}")) {
            src.method_9213(VexText.literal("[TellaRix] A bot name has 3 to 16 letters, digits or underscores."));
            return 0;
        }
        if (BotManager.spawn(src.method_9211(), name, src.method_9225(), pos) == null) {
            src.method_9213(VexText.literal("[TellaRix] §e" + name + "§r is already online."));
            return 0;
        }
        src.method_9226(() -> VexText.literal(String.format("[TellaRix] Spawned §e%s§r at %.1f %.1f %.1f.",
                name, pos.field_1352, pos.field_1351, pos.field_1350)), true);
        return 1;
    }

    private static int kill(CommandContext<class_2168> ctx) {
        MinecraftServer server = ctx.getSource().method_9211();
        // The count is of selected names, not of despawns that worked, so 'all' with three tracked
        // bots gives 3. On no match runForEach has already sent the error, so n is 0 and no
        // success line follows.
        int n = BotTargetArgument.runForEach(ctx, "bot", name -> BotManager.despawn(server, name));
        if (n > 0) ctx.getSource().method_9226(() -> VexText.literal("[TellaRix] Removed §e" + n + "§r bot(s)."), true);
        return n;
    }
}
