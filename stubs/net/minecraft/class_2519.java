// Stand-in for Minecraft's NbtString (intermediary class_2519): a string tag.
package net.minecraft;

/** A string value. */
public record class_2519(String value) implements class_2520 {
    public class_2519 {
        java.util.Objects.requireNonNull(value);
    }

    @Override
    public byte method_10711() {
        return TYPE_STRING;
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public String toString() {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
