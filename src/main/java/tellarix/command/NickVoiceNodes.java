/*
 * Builds the nick and voicelines nodes. nick only parses its arguments and hands them to NickCli,
 * whose return value becomes the command result; voicelines shows VoiceLines.describe or starts a
 * reload. Brigadier prefers a matching literal over an argument, so a first word of 'stop' always
 * takes the stop branch.
 */
package tellarix.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_3222;

import tellarix.i18n.VexText;
import tellarix.nick.NickCli;
import tellarix.voice.VoiceLines;

/**
 * {@code /tellarix nick <who> <newname> [skin]} and {@code /tellarix nick stop <who>} (see
 * {@link NickCli}; a nick with a space must be quoted, and is refused there), and
 * {@code /tellarix voicelines [reload]}. Nicks and the reload need op level 2.
 */
public final class NickVoiceNodes {
    private NickVoiceNodes() {}

    public static LiteralArgumentBuilder<class_2168> nick() {
        // newname is a string() argument, unlike who and skin, so a quoted value with spaces still
        // parses here. With no skin argument, the helper passes null on to NickCli.
        return class_2170.method_9247("nick").requires(TellaRixCommand::op)
                .then(class_2170.method_9247("stop").then(who()
                        .executes(ctx -> NickCli.stop(ctx.getSource(), StringArgumentType.getString(ctx, "who")))))
                .then(who().then(class_2170.method_9244("newname", StringArgumentType.string())
                        .executes(ctx -> nick(ctx, null))
                        .then(class_2170.method_9244("skin", StringArgumentType.word())
                                .executes(ctx -> nick(ctx, StringArgumentType.getString(ctx, "skin"))))));
    }

    /** An online player or bot, by the name shown now. */
    private static RequiredArgumentBuilder<class_2168, String> who() {
        // The list is rebuilt from the server's player list on every suggestion request, so it
        // follows joins and leaves. What is typed is not checked against it here.
        return class_2170.method_9244("who", StringArgumentType.word()).suggests((ctx, b) -> {
            List<String> names = new ArrayList<>();
            for (class_3222 p : ctx.getSource().method_9211().method_3760().method_14571()) names.add(p.method_7334().name());
            return class_2172.method_9265(names, b);
        });
    }

    private static int nick(CommandContext<class_2168> ctx, String skin) {
        // The who text goes to NickCli as typed; finding the player or bot it names happens there.
        return NickCli.nick(ctx.getSource(), StringArgumentType.getString(ctx, "who"),
                StringArgumentType.getString(ctx, "newname"), skin);
    }

    public static LiteralArgumentBuilder<class_2168> voiceLines() {
        // The bare node has no requires, so any source may read the description; only reload is
        // op-gated.
        return class_2170.method_9247("voicelines")
                .executes(ctx -> {
                    String text = VoiceLines.describe(ctx.getSource().method_9211());
                    ctx.getSource().method_9226(() -> VexText.literal(text), false);
                    return 1;
                })
                .then(class_2170.method_9247("reload").requires(TellaRixCommand::op).executes(ctx -> {
                    class_2168 src = ctx.getSource();
                    // Each status the reload reports reaches the caller as feedback through the
                    // callback. The command returns 1 whatever that status says.
                    VoiceLines.reload(src.method_9211(), status -> src.method_9226(() -> VexText.literal("[TellaRix] " + status), false));
                    return 1;
                }));
    }
}
