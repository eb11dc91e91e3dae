// Stand-in for Minecraft's ParticleType (intermediary class_2396): a kind of particle.
package net.minecraft;

public class class_2396<T extends class_2394> {
    private final class_2960 id;

    public class_2396(String id) { this.id = class_2960.method_60654(id); }

    public class_2960 id() { return id; }

    @Override
    public String toString() { return id.toString(); }
}
