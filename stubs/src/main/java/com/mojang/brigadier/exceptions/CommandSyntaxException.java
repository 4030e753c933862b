// Stand-in (stubs/) for Minecraft's CommandSyntaxException: plain, only what the mod uses.
package com.mojang.brigadier.exceptions;

/** A command line that can't be parsed or run, with the place where it went wrong. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    /** An error not tied to a place in the input. */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** The message, and where known the position with up to 10 characters before it. */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        int from = Math.max(0, cursor - CONTEXT_AMOUNT);
        String context = (from > 0 ? "..." : "") + input.substring(from, Math.min(input.length(), cursor)) + "<--[HERE]";
        return rawMessage + " at position " + cursor + ": " + context;
    }
}
