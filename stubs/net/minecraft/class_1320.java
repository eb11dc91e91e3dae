// Stand-in for Minecraft's EntityAttribute (intermediary class_1320): a named attribute with a base value.
package net.minecraft;

public final class class_1320 {
    private final class_2960 id;
    private final double defaultValue;

    public class_1320(String id, double defaultValue) {
        this.id = class_2960.method_60654(id);
        this.defaultValue = defaultValue;
    }

    public class_2960 id() { return id; }

    public double getDefaultValue() { return defaultValue; }

    @Override
    public String toString() { return id.toString(); }
}
