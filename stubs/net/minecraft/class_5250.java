// Stand-in for Minecraft's MutableText (intermediary class_5250): literal text whose style and siblings can be changed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Text built in place; the setters return this for chaining. */
public final class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String content) {
        this.content = content == null ? "" : content;
    }

    @Override
    public String literalContent() {
        return content;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    /** setStyle. */
    public class_5250 method_10862(class_2583 style) {
        this.style = style == null ? class_2583.field_24360 : style;
        return this;
    }

    /** append. */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(Objects.requireNonNull(text));
        return this;
    }

    /** append a literal string. */
    public class_5250 method_27693(String s) {
        return method_10852(class_2561.method_43470(s));
    }

    /** formatted: applies one colour or style code to this text's style. */
    public class_5250 method_27692(class_124 f) {
        return method_10862(style.method_27706(f));
    }

    /** formatted with several codes, applied in order. */
    public class_5250 method_27695(class_124... fs) {
        for (class_124 f : fs) method_27692(f);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && t.content.equals(content) && t.style.equals(style) && t.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
