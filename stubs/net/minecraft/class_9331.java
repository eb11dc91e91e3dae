// Stand-in for Minecraft's ComponentType (intermediary class_9331): the typed key of an item data component.
package net.minecraft;

public final class class_9331<T> {
    private final class_2960 id;

    public class_9331(String id) { this.id = class_2960.method_60654(id); }

    public class_2960 id() { return id; }

    @Override
    public String toString() { return id.toString(); }
}
