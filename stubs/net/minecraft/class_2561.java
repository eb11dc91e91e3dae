// Stand-in for Minecraft's Text (intermediary class_2561): a literal string with a style and appended sibling texts.
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.List;

/** Chat text: own content, then the siblings in order. {@code §} codes in the content are kept as given. */
public interface class_2561 extends Message {
    /** literal: a new mutable text holding {@code s}. */
    static class_5250 method_43470(String s) {
        return new class_5250(s);
    }

    /** empty: a new mutable text with no content. */
    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** The text's own literal content, without siblings. */
    String literalContent();

    /** getStyle. */
    class_2583 method_10866();

    /** getSiblings. */
    List<class_2561> method_10855();

    /** The plain string: own content followed by every sibling's string. */
    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(literalContent());
        for (class_2561 t : method_10855()) sb.append(t.getString());
        return sb.toString();
    }

    /** copy: a mutable deep copy. */
    default class_5250 method_27661() {
        class_5250 copy = new class_5250(literalContent()).method_10862(method_10866());
        for (class_2561 t : method_10855()) copy.method_10852(t.method_27661());
        return copy;
    }
}
