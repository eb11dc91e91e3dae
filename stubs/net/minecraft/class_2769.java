// Stand-in for Minecraft's Property (intermediary class_2769): a named block-state property and its allowed values.
package net.minecraft;

import java.util.List;

public final class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    /** The first value is the default a block starts with. */
    @SafeVarargs
    public class_2769(String name, T... values) {
        this.name = name;
        this.values = List.of(values);
    }

    public String getName() { return name; }

    public List<T> getValues() { return values; }

    @Override
    public String toString() { return name; }
}
