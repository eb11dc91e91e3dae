// Stand-in for Minecraft's ItemStackParticleEffect (intermediary class_2392): item-crumb particles showing a stack.
package net.minecraft;

public final class class_2392 implements class_2394 {
    private final class_2396<class_2392> type;
    private final class_1799 stack;

    public class_2392(class_2396<class_2392> type, class_1799 stack) {
        this.type = type;
        this.stack = stack.method_7972();
    }

    public class_1799 getItemStack() { return stack; }

    @Override
    public class_2396<?> getType() { return type; }
}
