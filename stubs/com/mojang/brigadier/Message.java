// Stand-in for brigadier's Message: any text that can be shown to a command user.
package com.mojang.brigadier;

/** Displayable text. */
public interface Message {
    String getString();
}
