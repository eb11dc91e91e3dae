// Stand-in for Minecraft's NbtCompound (intermediary class_2487): a string-keyed map of tags with typed getters.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Named tags in insertion order. Typed getters fall back to the given default on a missing or differently typed key. */
public final class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /** contains. */
    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** put: stores {@code value} under {@code key} and returns the previous tag or null. */
    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(Objects.requireNonNull(key), Objects.requireNonNull(value));
    }

    /** get: the tag under {@code key} or null. */
    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    /** putString. */
    public void method_10582(String key, String value) {
        method_10566(key, new class_2519(value));
    }

    /** putBoolean: stored as a byte 1 or 0. */
    public void method_10556(String key, boolean value) {
        method_10566(key, class_2481.method_23234(value));
    }

    /** remove. */
    public void method_10551(String key) {
        entries.remove(key);
    }

    /** getKeys. */
    public Set<String> method_10541() {
        return entries.keySet();
    }

    /** getBoolean: a byte tag gives value != 0; anything else gives {@code fallback}. */
    public boolean method_68566(String key, boolean fallback) {
        return entries.get(key) instanceof class_2481 b ? b.value() != 0 : fallback;
    }

    /** getString: a string tag gives its value; anything else gives {@code fallback}. */
    public String method_68564(String key, String fallback) {
        return entries.get(key) instanceof class_2519 s ? s.value() : fallback;
    }

    @Override
    public byte method_10711() {
        return TYPE_COMPOUND;
    }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    /** SNBT-like form, e.g. {@code {a:"x",b:1b}}. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
