// Stand-in for Minecraft's built-in give, damage, setblock, kill and spectate commands, so a console run can arm, hurt, kill, watch and build around bots.
package net.minecraft.server.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2734;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

/**
 * {@code give <player> <item>[potion_contents={potion:"<effect>"}] [<count>]},
 * {@code damage <target> <amount> [<type> by <attacker>]}, {@code setblock <x> <y> <z> <block>} and
 * {@code kill <player>} (an online player or bot, outright) and {@code spectate [<player>]} (the running player's view
 * moves to a player or bot, or back to himself), for operators. A potion's contents name the status effect it gives for three minutes.
 */
public final class VanillaCommands {
    private VanillaCommands() {}

    private static final Pattern POTION = Pattern.compile("potion:\"?(?:minecraft:)?([a-z_]+)\"?");

    public static void register(CommandDispatcher<class_2168> d) {
        d.register(class_2170.method_9247("give").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .then(class_2170.method_9244("item", StringArgumentType.greedyString()).executes(VanillaCommands::give))));
        d.register(class_2170.method_9247("damage").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("target", StringArgumentType.word())
                        .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg(0)).executes(c -> damage(c, ""))
                                .then(class_2170.method_9244("rest", StringArgumentType.greedyString())
                                        .executes(c -> damage(c, StringArgumentType.getString(c, "rest")))))));
        d.register(class_2170.method_9247("setblock").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("x", IntegerArgumentType.integer())
                        .then(class_2170.method_9244("y", IntegerArgumentType.integer())
                                .then(class_2170.method_9244("z", IntegerArgumentType.integer())
                                        .then(class_2170.method_9244("block", StringArgumentType.greedyString()).executes(VanillaCommands::setblock))))));
        d.register(class_2170.method_9247("kill").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("target", StringArgumentType.word()).executes(VanillaCommands::kill)));
        d.register(class_2170.method_9247("spectate").requires(s -> s.method_9259(2)).executes(c -> spectate(c, false))
                .then(class_2170.method_9244("target", StringArgumentType.word()).executes(c -> spectate(c, true))));
    }

    private static class_3222 player(CommandContext<class_2168> c, String arg) {
        return c.getSource().method_9211().method_3760().method_14566(StringArgumentType.getString(c, arg));
    }

    private static int give(CommandContext<class_2168> c) {
        class_3222 p = player(c, "player");
        String spec = StringArgumentType.getString(c, "item").trim();
        int count = 1;
        int space = spec.lastIndexOf(' ');
        if (space > 0 && spec.substring(space + 1).matches("\\d+")) {
            count = Integer.parseInt(spec.substring(space + 1));
            spec = spec.substring(0, space).trim();
        }
        int bracket = spec.indexOf('[');
        class_1792 item = class_1792.byId(bracket < 0 ? spec : spec.substring(0, bracket));
        if (p == null || item == null) return fail(c, p == null ? "No player was found" : "Unknown item '" + spec + "'");
        class_1799 stack = new class_1799(item, count);
        Matcher m = POTION.matcher(bracket < 0 ? "" : spec.substring(bracket));
        // The potion id is read as a status effect, given for 3600 ticks at level one, whereas in
        // Minecraft it names a potion whose own effects and durations apply.
        if (m.find() && class_1294.byId(m.group(1)) != null) {
            stack.method_57379(class_9334.field_49651, new class_1844(List.of(new class_1293(class_1294.byId(m.group(1)), 3600, 0))));
        }
        p.method_31548().method_7398(stack);
        int n = count;
        c.getSource().method_9226(() -> class_2561.method_43470("Gave " + n + " [" + item.getName() + "] to " + p.method_5820()), true);
        return 1;
    }

    private static int damage(CommandContext<class_2168> c, String rest) {
        class_3222 target = player(c, "target");
        if (target == null) return fail(c, "No entity was found");
        // Only the attacker after "by" is read, and any damage type before it is ignored, unlike
        // Minecraft, which applies the named damage type.
        int by = rest.indexOf("by ");
        class_3222 attacker = by < 0 ? null : c.getSource().method_9211().method_3760().method_14566(rest.substring(by + 3).trim());
        class_1282 source = attacker != null ? class_1282.playerAttack(attacker) : class_1282.generic();
        float amount = (float) DoubleArgumentType.getDouble(c, "amount");
        if (!target.damage(source, amount)) return fail(c, "Target either cannot take damage or the damage was too low");
        c.getSource().method_9226(() -> class_2561.method_43470("Applied " + amount + " damage to " + target.method_5820()), true);
        return 1;
    }

    private static int setblock(CommandContext<class_2168> c) {
        // The whole trimmed text must be a block id placed in its default state, and the
        // coordinates are plain integers, whereas Minecraft also takes relative coordinates, block
        // states and a replace, destroy or keep mode.
        class_2248 block = class_2248.byId(StringArgumentType.getString(c, "block").trim());
        if (block == null) return fail(c, "Unknown block");
        class_2338 pos = new class_2338(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"),
                IntegerArgumentType.getInteger(c, "z"));
        if (!c.getSource().method_9225().method_8501(pos, block.method_9564())) return fail(c, "Could not set the block");
        c.getSource().method_9226(() -> class_2561.method_43470("Changed the block at " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260()), true);
        return 1;
    }

    private static int kill(CommandContext<class_2168> c) {
        class_3222 p = player(c, "target");
        if (p == null) return fail(c, "No player was found");
        p.kill();
        c.getSource().method_9226(() -> class_2561.method_43470("Killed " + p.method_7334().name()), true);
        return 1;
    }

    /** Sends the running player's client the entity to view from: the target, or without one the player himself. */
    private static int spectate(CommandContext<class_2168> c, boolean target) {
        // No spectator-mode check is made here, unlike Minecraft, which refuses to spectate unless
        // the player is in spectator mode.
        class_3222 self = c.getSource().method_44023();
        class_3222 viewed = target ? player(c, "target") : self;
        if (viewed == null) return fail(c, "No entity was found");
        self.field_13987.method_14364(new class_2734(viewed.method_5628()));
        c.getSource().method_9226(() -> class_2561.method_43470(target ? "Now spectating " + viewed.method_5820() : "No longer spectating an entity"), false);
        return 1;
    }

    private static int fail(CommandContext<class_2168> c, String msg) {
        c.getSource().method_9213(class_2561.method_43470(msg));
        return 0;
    }
}
