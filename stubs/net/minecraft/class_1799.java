// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and a map of data components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components;

    public class_1799(class_1792 item) { this(item, 1); }

    /** A stack starting with the item's default components. */
    public class_1799(class_1792 item, int count) {
        this(item, count, new LinkedHashMap<>(item.getComponents()));
    }

    private class_1799(class_1792 item, int count, Map<class_9331<?>, Object> components) {
        this.item = Objects.requireNonNull(item);
        this.count = count;
        this.components = components;
    }

    /** Same item and equal components, counts ignored. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return a.method_7960() && b.method_7960();
        return a.item == b.item && a.components.equals(b.components);
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.AIR : item; }

    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    public boolean method_7960() { return item == class_1802.AIR || count <= 0; }

    public int method_7947() { return method_7960() ? 0 : count; }

    /** setCount. */
    public void method_7939(int count) { this.count = count; }

    public void increment(int n) { count += n; }

    public void method_7934(int n) { count -= n; }

    public int getMaxCount() { return item.method_7882(); }

    public boolean method_7963() { return !method_7960() && item.getMaxDamage() > 0; }

    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count, new LinkedHashMap<>(components));
    }

    /** This stack's item and components with another count. */
    public class_1799 copyWithCount(int n) {
        class_1799 c = method_7972();
        if (c != field_8037) c.count = n;
        return c;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return (T) components.get(type); }

    public boolean method_57826(class_9331<?> type) { return components.containsKey(type); }

    /** Sets a component (null removes it) and returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** Removes a component and returns its value. */
    @SuppressWarnings("unchecked")
    public <T> T remove(class_9331<? extends T> type) { return (T) components.remove(type); }

    /** Custom name if set, else the item's name. */
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        return custom != null ? custom : class_2561.method_43470(method_7909().getName());
    }

    public float method_7924(class_2680 state) { return method_7909().getMiningSpeed(state); }

    public int getMaxUseTime() { return method_7960() ? 0 : item.getMaxUseTime(this); }

    public class_1269 method_7913(class_1937 world, class_1657 user, class_1268 hand) { return method_7909().use(world, user, hand); }

    /** Finishes using this stack and returns what the hand should hold afterwards. */
    public class_1799 method_7910(class_1937 world, class_1309 user) { return method_7909().finishUsing(this, world, user); }

    @Override
    public String toString() { return method_7947() + " " + method_7909(); }
}
