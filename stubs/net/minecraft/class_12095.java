// Stand-in for Minecraft's PermissionSourcePredicate (intermediary class_12095): "the source has at least this permission level".
package net.minecraft;

import java.util.function.Predicate;

/** Passes sources whose permission level is at least {@code level}. */
public record class_12095(int level) implements Predicate<class_2168> {
    /** test. */
    public boolean method_75032(class_2168 source) {
        return source.method_9259(level);
    }

    @Override
    public boolean test(class_2168 source) {
        return method_75032(source);
    }
}
