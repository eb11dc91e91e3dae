// Stand-in for brigadier's CommandSyntaxException: a command parse/run error with its text and position.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** An error in a typed command; with an input, the message ends in the text before the cursor. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return message;
    }

    public CommandExceptionType getType() {
        return type;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** Up to ten characters before the cursor, followed by a {@code <--[HERE]} marker; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > CONTEXT ? "..." : "") + input.substring(Math.max(0, at - CONTEXT), at) + "<--[HERE]";
    }
}
