// Stand-in for the instrument item component (intermediary class_10710): the goat-horn instrument an item plays.
package net.minecraft;

import java.util.Optional;

public record class_10710(Ref comp_3598) {
    /** The component for instrument {@code id} (e.g. "minecraft:ponder_goat_horn"). */
    public static class_10710 of(String id) {
        return new class_10710(new Ref(Optional.of(class_5321.of(class_2960.method_60654("instrument"), class_2960.method_60654(id)))));
    }

    /** A lazily resolved instrument reference; only its key is kept. */
    public static final class Ref {
        private final Optional<class_5321<Object>> key;

        public Ref(Optional<class_5321<Object>> key) { this.key = key; }

        public Optional<class_5321<Object>> method_67385() { return key; }

        @Override
        public boolean equals(Object o) { return o instanceof Ref r && r.key.equals(key); }

        @Override
        public int hashCode() { return key.hashCode(); }
    }
}
