// Stand-in for Minecraft's SimpleParticleType (intermediary class_2400): a particle type without parameters, usable as its own effect.
package net.minecraft;

public final class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400(String id) { super(id); }

    @Override
    public class_2396<?> getType() { return this; }
}
