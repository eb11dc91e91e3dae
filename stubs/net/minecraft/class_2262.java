// Stand-in for Minecraft's BlockPosArgumentType (intermediary class_2262): parses "x y z" like the Vec3 argument and gives the block there.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Three coordinates, each a number, "~" or "~number"; the result is the block holding that point. */
public final class class_2262 implements ArgumentType<class_2277.Pos> {
    private class_2262() {
    }

    /** blockPos. */
    public static class_2262 method_9698() {
        return new class_2262();
    }

    /** getLoadedBlockPos: the argument resolved against the source's position (every block is loaded here). */
    public static class_2338 method_9696(CommandContext<class_2168> context, String name) {
        return class_2338.method_49638(context.getArgument(name, class_2277.Pos.class).resolve(context.getSource().method_9222()));
    }

    @Override
    public class_2277.Pos parse(StringReader reader) throws CommandSyntaxException {
        return class_2277.method_9737().parse(reader);
    }
}
