// Stand-in for brigadier's DoubleArgumentType: a double argument checked against a range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

/** A double in {@code [minimum, maximum]}. */
public final class DoubleArgumentType implements ArgumentType<Double> {
    /**
     * The message names only the bound. Brigadier's too-low and too-high double errors also report
     * the value that was found.
     */
    private static final DynamicCommandExceptionType TOO_LOW =
            new DynamicCommandExceptionType(v -> new LiteralMessage("Double must not be less than " + v));
    private static final DynamicCommandExceptionType TOO_HIGH =
            new DynamicCommandExceptionType(v -> new LiteralMessage("Double must not be more than " + v));

    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg() {
        return doubleArg(-Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min) {
        return doubleArg(min, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double value = reader.readDouble();
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            throw (value < minimum ? TOO_LOW : TOO_HIGH).createWithContext(reader, value < minimum ? minimum : maximum);
        }
        return value;
    }
}
