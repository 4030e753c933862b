// Stand-in (stubs/) for Minecraft's CommandDispatcher: plain, only what the mod uses.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Holds the command tree and runs typed command lines. Nodes are separated by one space; nodes a
 * source may not use (their {@code requires}) count as absent. When several branches could read
 * the input, each is tried (literals first); the error kept is the one furthest into the line.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses {@code input} (no leading slash) and runs the command it reaches; returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = parse(root, reader, source, arguments);
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        String input = reader.getString();
        int start = reader.getCursor();
        CommandSyntaxException best = null;
        for (int pass = 0; pass < 2; pass++) {
            for (CommandNode<S> child : node.getChildren()) {
                // literals in the first pass, arguments in the second
                if ((child instanceof LiteralCommandNode) != (pass == 0) || !child.canUse(source)) continue;
                reader.setCursor(start);
                Map<String, Object> childArgs = new LinkedHashMap<>(arguments);
                try {
                    child.parse(reader, childArgs);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                input, reader.getCursor());
                    }
                    CommandNode<S> reached;
                    if (reader.canRead()) {
                        reader.skip();
                        reached = parse(child, reader, source, childArgs);
                    } else if (child.getCommand() == null) {
                        throw new CommandSyntaxException("Unknown or incomplete command, see below for error",
                                input, reader.getCursor());
                    } else {
                        reached = child;
                    }
                    arguments.clear();
                    arguments.putAll(childArgs);
                    return reached;
                } catch (CommandSyntaxException e) {
                    boolean wordMismatch = child instanceof LiteralCommandNode && e.getCursor() == start;
                    if (!wordMismatch && (best == null || e.getCursor() > best.getCursor())) best = e;
                }
            }
        }
        if (best != null) throw best;
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error"
                : "Incorrect argument for command", input, start);
    }
}
