// Stand-in (stubs/) for Minecraft's LiteralCommandNode: plain, only what the mod uses.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A node matching one fixed word. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = reader.getString().indexOf(' ', start);
        if (end < 0) end = reader.getString().length();
        if (!reader.getString().substring(start, end).equals(literal)) {
            throw new CommandSyntaxException("Expected literal " + literal, reader.getString(), start);
        }
        // Only the cursor moves and nothing goes into arguments, unlike Brigadier, whose literal
        // node records itself and its range in the context.
        reader.setCursor(end);
    }
}
