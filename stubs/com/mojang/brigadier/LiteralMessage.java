// Stand-in for brigadier's LiteralMessage: a Message holding a plain string.
package com.mojang.brigadier;

/** A plain-string message. */
public final class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
