// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with property values; shared instances per combination.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() { return block; }

    public boolean method_27852(class_2248 b) { return block == b; }

    public boolean method_26164(class_6862<class_2248> tag) { return tag.contains(block); }

    public boolean method_28498(class_2769<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    /** This state with one property changed; returns the shared instance for the result. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T, S> S method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return (S) block.stateFor(next);
    }

    /** Typed form of {@code method_11657}. */
    public <T extends Comparable<T>> class_2680 with(class_2769<T> property, T value) { return method_11657(property, value); }

    Map<class_2769<?>, Comparable<?>> values() { return values; }

    public boolean method_26215() { return block.isAir(); }

    public boolean method_45474() { return block.isReplaceable(this); }

    public boolean method_50011() { return block.isBurnable(); }

    /** True when the state has a collision shape (cobwebs, plants and fluids do not). */
    public boolean method_51366() { return !block.getCollisionShape(this).method_1110(); }

    public float method_26214(class_1922 world, class_2338 pos) { return block.getHardness(); }

    public class_265 method_26220(class_1922 world, class_2338 pos) { return block.getCollisionShape(this); }

    /** Shape used by outline ray casts: what a player can target. */
    public class_265 getOutlineShape() { return block.getOutlineShape(this); }

    public class_3610 method_26227() { return block.getFluidState(this); }

    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
        return block.getCollisionShape(this).coversFace(side);
    }

    public class_1269 method_55781(class_1937 world, class_1657 player, class_3965 hit) {
        return block.onUse(this, world, player, hit);
    }

    /**
     * Fraction of the block broken per tick by {@code player}: tool speed over hardness, a third as fast
     * without the right tool, slower under water or in the air.
     */
    public float method_26165(class_1657 player, class_1922 world, class_2338 pos) {
        float hardness = method_26214(world, pos);
        if (hardness < 0) return 0f;
        class_1799 tool = player.method_6047();
        float speed = tool.method_7924(this);
        if (player.method_5869()) speed /= 5f;
        if (!player.method_24828()) speed /= 5f;
        boolean harvest = !block.isToolRequired() || tool.method_7909().isCorrectTool(this);
        return speed / hardness / (harvest ? 30f : 100f);
    }

    @Override
    public String toString() {
        if (values.isEmpty()) return block.toString();
        StringJoiner j = new StringJoiner(",", "[", "]");
        values.forEach((p, v) -> j.add(p.getName() + "=" + v));
        return block + j.toString();
    }
}
