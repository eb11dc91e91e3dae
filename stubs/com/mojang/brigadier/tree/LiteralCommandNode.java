// Stand-in for brigadier's LiteralCommandNode: a fixed word in a command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.Map;
import java.util.function.Predicate;

/** Matches its literal as a whole word. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    /**
     * Own error type, unlike brigadier's built-in literalIncorrect; same text.
     */
    private static final DynamicCommandExceptionType EXPECTED =
            new DynamicCommandExceptionType(v -> new LiteralMessage("Expected literal " + v));

    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(command, requirement, redirect);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    /**
     * Records no node or range, unlike brigadier, which adds both to its context.
     */
    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        String input = reader.getString();
        int end = reader.getCursor() + literal.length();
        if (input.startsWith(literal, reader.getCursor()) && (end == input.length() || input.charAt(end) == ' ')) {
            reader.setCursor(end);
            return;
        }
        throw EXPECTED.createWithContext(reader, literal);
    }
}
