// Stand-in for brigadier's Suggestion: one completion text replacing input from a start index.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

/** A completion: {@code text} replaces the input from {@code start} on; {@code tooltip} may be null. */
public final class Suggestion {
    private final int start;
    private final String text;
    private final Message tooltip;

    public Suggestion(int start, String text, Message tooltip) {
        this.start = start;
        this.text = text;
        this.tooltip = tooltip;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public Message getTooltip() {
        return tooltip;
    }

    @Override
    public String toString() {
        return text;
    }
}
