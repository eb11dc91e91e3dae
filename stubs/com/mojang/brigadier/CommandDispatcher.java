// Stand-in for brigadier's CommandDispatcher: registers command trees, parses and runs typed commands, completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree. Parsing walks it word by word: a literal child equal to the next word is the only
 * candidate, otherwise each argument child the source may use is tried; the path that consumes the most input
 * (fully, ending at a node with a command, if any) wins.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds a top-level command (merging with one of the same name) and returns its node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs a parsed command; throws when input is left over or the last node has no command. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            if (!parse.getExceptions().isEmpty()) throw parse.getExceptions().values().iterator().next();
            throw UNKNOWN_COMMAND.createWithContext(parse.getReader());
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw UNKNOWN_COMMAND.createWithContext(parse.getReader());
        return command.run(parse.getContext());
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, source, new LinkedHashMap<>(), null);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source,
            Map<String, Object> arguments, Command<S> command) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : candidates(node, original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') throw EXPECTED_SEPARATOR.createWithContext(reader);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                CommandNode<S> next = child.getRedirect() != null ? child.getRedirect() : child;
                result = parseNodes(next, reader, source, childArguments, child.getCommand());
            } else {
                result = new ParseResults<>(new CommandContext<>(source, reader.getString(), childArguments,
                        child.getCommand()), reader, Map.of(), child);
            }
            if (best == null || better(result, best)) best = result;
            if (!best.getReader().canRead() && best.getContext().getCommand() != null) break;
        }
        if (best != null) return best;
        return new ParseResults<>(new CommandContext<>(source, original.getString(), arguments, command),
                original, errors, node);
    }

    /** The literal child named like the next word if there is one, else the argument children. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader) {
        String input = reader.getString();
        int end = input.indexOf(' ', reader.getCursor());
        String word = input.substring(reader.getCursor(), end < 0 ? input.length() : end);
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        List<CommandNode<S>> out = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) if (child instanceof ArgumentCommandNode) out.add(child);
        return out;
    }

    private boolean better(ParseResults<S> a, ParseResults<S> b) {
        boolean aDone = !a.getReader().canRead();
        boolean bDone = !b.getReader().canRead();
        if (aDone != bDone) return aDone;
        if (aDone) return a.getContext().getCommand() != null && b.getContext().getCommand() == null;
        return a.getReader().getCursor() > b.getReader().getCursor();
    }

    /**
     * Completions for the last word of the parsed input: the text before it is parsed, then each usable child
     * of the node reached offers literals starting with the typed part, or its argument suggestions.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        S source = parse.getContext().getSource();
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> parent = root;
        CommandContext<S> context = new CommandContext<>(source, input, Map.of(), null);
        if (start > 0) {
            ParseResults<S> prefix = parse(input.substring(0, start - 1), source);
            if (prefix.getReader().canRead()) return Suggestions.empty();
            parent = prefix.getNode().getRedirect() != null ? prefix.getNode().getRedirect() : prefix.getNode();
            context = prefix.getContext();
        }
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            try {
                if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    all.add(argument.listSuggestions(context, builder).join());
                } else if (child.getName().startsWith(builder.getRemainingLowerCase())) {
                    all.add(builder.suggest(child.getName()).build());
                }
            } catch (CommandSyntaxException | RuntimeException e) {
                // A provider that fails offers nothing.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }
}
