// Stand-in for Minecraft's TagKey (intermediary class_6862): a named tag whose membership is a predicate.
package net.minecraft;

import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;

public final class class_6862<T> {
    private final class_2960 id;
    private final Predicate<? super T> members;

    public class_6862(class_2960 id, Predicate<? super T> members) {
        this.id = id;
        this.members = members;
    }

    /** Tag holding exactly the given values. */
    public static <T> class_6862<T> of(String id, Collection<? extends T> values) {
        Set<T> set = Set.copyOf(values);
        return new class_6862<>(class_2960.method_60654(id), set::contains);
    }

    public class_2960 id() { return id; }

    /** True if {@code value} is in this tag. */
    public boolean contains(T value) { return value != null && members.test(value); }

    @Override
    public String toString() { return "TagKey[" + id + "]"; }
}
