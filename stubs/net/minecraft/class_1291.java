// Stand-in for Minecraft's StatusEffect (intermediary class_1291): a kind of status effect.
package net.minecraft;

public final class class_1291 {
    private final class_2960 id;
    private final boolean beneficial;

    public class_1291(String id, boolean beneficial) {
        this.id = class_2960.method_60654(id);
        this.beneficial = beneficial;
    }

    public class_2960 id() { return id; }

    public boolean isBeneficial() { return beneficial; }

    @Override
    public String toString() { return id.toString(); }
}
