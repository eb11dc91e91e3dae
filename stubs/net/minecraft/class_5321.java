// Stand-in for Minecraft's RegistryKey (intermediary class_5321): a registry id paired with an entry id.
package net.minecraft;

public final class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    /** Key of {@code value} in the registry named {@code registry} (e.g. "minecraft:dimension"). */
    public static <T> class_5321<T> of(class_2960 registry, class_2960 value) {
        return new class_5321<>(registry, value);
    }

    public class_2960 method_29177() { return value; }

    public class_2960 getRegistry() { return registry; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> k && k.registry.equals(registry) && k.value.equals(value);
    }

    @Override
    public int hashCode() { return 31 * registry.hashCode() + value.hashCode(); }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
}
