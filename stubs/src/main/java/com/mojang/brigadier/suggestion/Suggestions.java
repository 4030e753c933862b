// Stand-in (stubs/) for Minecraft's Suggestions: plain, only what the mod uses.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** Completions offered for the text after a given position. */
public class Suggestions {
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    public int getStart() {
        return start;
    }

    public List<String> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
