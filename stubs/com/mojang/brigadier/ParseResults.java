// Stand-in for brigadier's ParseResults: how far a command line parsed, its context and the errors met.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

/** The outcome of {@link CommandDispatcher#parse}: the reader is at the first unparsed character. */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;
    private final CommandNode<S> node;

    public ParseResults(CommandContext<S> context, StringReader reader,
            Map<CommandNode<S>, CommandSyntaxException> exceptions, CommandNode<S> node) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
        this.node = node;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    public StringReader getReader() {
        return reader;
    }

    /** Why each child tried at the stopping point failed. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }

    /** The last node matched (the root when nothing matched). */
    public CommandNode<S> getNode() {
        return node;
    }
}
