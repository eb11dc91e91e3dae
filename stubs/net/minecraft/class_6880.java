// Stand-in for Minecraft's RegistryEntry (intermediary class_6880): a registry value, optionally with its id.
package net.minecraft;

import java.util.Objects;
import java.util.Optional;

public final class class_6880<T> {
    private final T value;
    private final class_2960 id;

    private class_6880(T value, class_2960 id) {
        this.value = Objects.requireNonNull(value);
        this.id = id;
    }

    /** A direct entry, not bound to any registry id. */
    public static <T> class_6880<T> method_40223(T value) {
        return new class_6880<>(value, null);
    }

    /** A registered entry named {@code id}. */
    public static <T> class_6880<T> of(class_2960 id, T value) {
        return new class_6880<>(value, id);
    }

    public T value() { return value; }

    /** The registry id, empty for a direct entry. */
    public Optional<class_2960> id() { return Optional.ofNullable(id); }

    /** Two entries are equal when they hold the same value. */
    @Override
    public boolean equals(Object o) {
        return o instanceof class_6880<?> e && e.value.equals(value);
    }

    @Override
    public int hashCode() { return value.hashCode(); }

    @Override
    public String toString() { return id != null ? "Reference{" + id + "}" : "Direct{" + value + "}"; }
}
