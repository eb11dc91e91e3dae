// Stand-in for Minecraft's Vec3ArgumentType (intermediary class_2277): parses "x y z", where "~" is relative to the source position.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/**
 * Three coordinates separated by single spaces. Each is a number, "~" or "~number". A whole absolute x or z
 * (no decimal point) is moved to the block centre (+0.5).
 */
public final class class_2277 implements ArgumentType<class_2277.Pos> {
    private static final SimpleCommandExceptionType INCOMPLETE =
            new SimpleCommandExceptionType(class_2561.method_43470("Incomplete (expected 3 coordinates)"));
    private static final SimpleCommandExceptionType EXPECTED =
            new SimpleCommandExceptionType(class_2561.method_43470("Expected a coordinate"));

    private class_2277() {
    }

    /** vec3. */
    public static class_2277 method_9737() {
        return new class_2277();
    }

    /** getVec3: the argument resolved against the source's position. */
    public static class_243 method_9736(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, Pos.class).resolve(context.getSource().method_9222());
    }

    @Override
    public Pos parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coord x = coord(reader, true);
        separator(reader, start);
        Coord y = coord(reader, false);
        separator(reader, start);
        Coord z = coord(reader, true);
        return new Pos(x, y, z);
    }

    private static void separator(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw INCOMPLETE.createWithContext(reader);
        }
        reader.skip();
    }

    private static Coord coord(StringReader reader, boolean center) throws CommandSyntaxException {
        if (!reader.canRead()) throw EXPECTED.createWithContext(reader);
        if (reader.peek() == '~') {
            reader.skip();
            double offset = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
            return new Coord(offset, true);
        }
        char c = reader.peek();
        if (!(Character.isDigit(c) || c == '-' || c == '.')) throw EXPECTED.createWithContext(reader);
        int start = reader.getCursor();
        double value = reader.readDouble();
        boolean whole = !reader.getString().substring(start, reader.getCursor()).contains(".");
        return new Coord(center && whole ? value + 0.5 : value, false);
    }

    /** One coordinate: an absolute value, or an offset from the source. */
    public record Coord(double value, boolean relative) {
        double resolve(double origin) {
            return relative ? origin + value : value;
        }
    }

    /** A parsed position, resolved later against the source. */
    public record Pos(Coord x, Coord y, Coord z) {
        public class_243 resolve(class_243 origin) {
            return new class_243(x.resolve(origin.field_1352), y.resolve(origin.field_1351), z.resolve(origin.field_1350));
        }
    }
}
