// Stand-in for Minecraft's Block (intermediary class_2248): block type with hardness, shape, properties, fluid and use behaviour.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_2248 {
    private static final Map<class_2960, class_2248> BY_ID = new LinkedHashMap<>();

    private final class_2960 id;
    private final float hardness;
    private final class_265 shape;
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new ConcurrentHashMap<>();
    private final class_2680 defaultState;
    private boolean air;
    private boolean replaceable;
    private boolean burnable;
    private boolean hasItem = true;
    private String tool;
    private boolean toolRequired;
    private String fluid;

    /**
     * Registers a block "minecraft:{@code id}". Hardness -1 is unbreakable; the properties start at their
     * first value.
     */
    public class_2248(String id, float hardness, class_265 shape, class_2769<?>... properties) {
        this.id = class_2960.method_60654(id);
        this.hardness = hardness;
        this.shape = shape;
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> p : properties) values.put(p, p.getValues().get(0));
        this.defaultState = stateFor(values);
        synchronized (BY_ID) {
            BY_ID.put(this.id, this);
        }
    }

    /** The block registered as {@code id} ("cobweb" or "minecraft:cobweb"), or null. */
    public static class_2248 byId(String id) {
        class_2246.bootstrap();
        synchronized (BY_ID) {
            return BY_ID.get(class_2960.method_60654(id));
        }
    }

    /** Every registered block, in registration order. */
    public static Collection<class_2248> all() {
        class_2246.bootstrap();
        synchronized (BY_ID) {
            return Collections.unmodifiableCollection(List.copyOf(BY_ID.values()));
        }
    }

    final class_2680 stateFor(Map<class_2769<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new class_2680(this, Collections.unmodifiableMap(new LinkedHashMap<>(values))));
    }

    // Settings, applied while Blocks registers the block.

    class_2248 air() { air = true; replaceable = true; hasItem = false; return this; }

    class_2248 replaceable() { replaceable = true; return this; }

    class_2248 burnable() { burnable = true; return this; }

    class_2248 noItem() { hasItem = false; return this; }

    /** {@code tool} is "pickaxe", "axe", "shovel" or "sword"; {@code required} means drops and speed need it. */
    class_2248 tool(String tool, boolean required) { this.tool = tool; this.toolRequired = required; return this; }

    /** Makes this a fluid block ("water" or "lava") driven by its LEVEL property. */
    class_2248 fluid(String fluid) { this.fluid = fluid; replaceable = true; hasItem = false; return this; }

    public class_2960 id() { return id; }

    public class_2680 method_9564() { return defaultState; }

    public boolean isAir() { return air; }

    public boolean isBurnable() { return burnable; }

    public boolean hasItem() { return hasItem; }

    public float getHardness() { return hardness; }

    /** Tool kind that mines this block fast, or null. */
    public String getTool() { return tool; }

    public boolean isToolRequired() { return toolRequired; }

    public boolean isReplaceable(class_2680 state) { return replaceable; }

    /** The item that places this block, or null. */
    public class_1792 asItem() { return hasItem ? class_1792.byId(id.toString()) : null; }

    public class_265 getCollisionShape(class_2680 state) { return shape; }

    /** Collision shape when it has one; otherwise a full cube, or nothing for air and fluids. */
    public class_265 getOutlineShape(class_2680 state) {
        class_265 collision = getCollisionShape(state);
        if (!collision.method_1110()) return collision;
        return air || fluid != null ? class_265.empty() : class_265.fullCube();
    }

    public class_3610 getFluidState(class_2680 state) {
        return fluid == null ? class_3610.EMPTY : class_3610.ofBlockLevel(fluid, state.method_11654(class_2741.LEVEL));
    }

    /** Right-click on the block; nothing happens by default. */
    public class_1269 onUse(class_2680 state, class_1937 world, class_1657 player, class_3965 hit) {
        return class_1269.PASS;
    }

    @Override
    public String toString() { return "Block{" + id + "}"; }
}
