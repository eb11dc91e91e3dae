// Stand-in for Minecraft's Item (intermediary class_1792): item kind with stack size, default components, tool speed and use behaviour.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class class_1792 {
    private static final Map<class_2960, class_1792> BY_ID = new LinkedHashMap<>();

    /** Spawns the projectile of a thrown item (pearl, snowball, wind charge, splash potion); set by the world simulation. */
    public interface Thrower {
        void spawn(class_1937 world, class_1657 user, class_1799 thrown, class_1268 hand);
    }

    /** Projectile spawner; while null, throwing only sets the cooldown and uses up the item. */
    public static Thrower thrower;

    private final class_2960 id;
    private final int maxCount;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();
    private int maxDamage;
    private String tool;
    private float toolSpeed = 1f;
    private boolean throwable;
    private boolean drinkable;
    private boolean teleports;
    private int useCooldown;
    private String bucketFluid;
    private class_1792 remainder;

    /** Registers an item "minecraft:{@code id}" stacking up to {@code maxCount}. */
    public class_1792(String id, int maxCount) {
        this.id = class_2960.method_60654(id);
        this.maxCount = maxCount;
        synchronized (BY_ID) {
            BY_ID.put(this.id, this);
        }
    }

    /** The item registered as {@code id} ("cobweb" or "minecraft:cobweb"), or null. */
    public static class_1792 byId(String id) {
        class_1802.bootstrap();
        synchronized (BY_ID) {
            return BY_ID.get(class_2960.method_60654(id));
        }
    }

    /** Every registered item, in registration order. */
    public static Collection<class_1792> all() {
        class_1802.bootstrap();
        synchronized (BY_ID) {
            return Collections.unmodifiableCollection(List.copyOf(BY_ID.values()));
        }
    }

    // Settings, applied while Items registers the item.

    <T> class_1792 component(class_9331<T> type, T value) { components.put(type, value); return this; }

    class_1792 damage(int maxDamage) { this.maxDamage = maxDamage; return this; }

    class_1792 tool(String kind, float speed) { this.tool = kind; this.toolSpeed = speed; return this; }

    class_1792 thrown(int cooldownTicks) { throwable = true; useCooldown = cooldownTicks; return this; }

    class_1792 drink(class_1792 remainder) { drinkable = true; this.remainder = remainder; return this; }

    class_1792 teleports(int cooldownTicks) { teleports = true; useCooldown = cooldownTicks; return this; }

    /** A bucket holding {@code fluid}, or "" for the empty bucket. */
    class_1792 bucket(String fluid) { bucketFluid = fluid; return this; }

    public class_2960 id() { return id; }

    public int method_7882() { return maxCount; }

    public int getMaxDamage() { return maxDamage; }

    /** Components every new stack of this item starts with. */
    public Map<class_9331<?>, Object> getComponents() { return Collections.unmodifiableMap(components); }

    /** Pearls, snowballs, wind charges and splash potions. */
    public boolean isThrowable() { return throwable; }

    /** English name made from the id ("golden_apple" gives "Golden Apple"). */
    public String getName() {
        StringBuilder sb = new StringBuilder();
        for (String word : id.method_12832().split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return sb.toString();
    }

    public boolean isCorrectTool(class_2680 state) { return tool != null && tool.equals(state.method_26204().getTool()); }

    public float getMiningSpeed(class_2680 state) { return isCorrectTool(state) ? toolSpeed : 1f; }

    /** Ticks the item can be used (eaten, drunk, raised) before it finishes; 0 if it is not held in use. */
    public int getMaxUseTime(class_1799 stack) {
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (food != null) return food.eatTicks();
        if (drinkable) return 32;
        if (stack.method_57826(class_9334.field_49612)) return 140;
        return stack.method_57826(class_9334.field_56396) ? 72000 : 0;
    }

    /**
     * Right-click with the item in {@code hand}: throws projectiles, starts eating, drinking, blocking or
     * blowing a horn, and fills or empties buckets.
     */
    public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = hand == class_1268.field_5808 ? user.method_6047() : user.method_6079();
        if (user.method_7357().method_7904(stack)) return class_1269.PASS;
        boolean creative = user.method_68878();
        if (throwable) {
            if (thrower != null) thrower.spawn(world, user, stack.method_7972(), hand);
            if (useCooldown > 0) user.method_7357().method_62835(stack, useCooldown);
            if (!creative) stack.method_7934(1);
            return class_1269.SUCCESS;
        }
        if (bucketFluid != null) return useBucket(world, user, hand, stack, creative);
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (food != null && !food.canAlwaysEat() && !creative && user.method_7344().method_7586() >= 20) return class_1269.FAIL;
        if (stack.method_57826(class_9334.field_49612)) user.method_7357().method_62835(stack, 140);
        if (getMaxUseTime(stack) <= 0) return class_1269.PASS;
        user.method_6019(hand);
        return class_1269.CONSUME;
    }

    private class_1269 useBucket(class_1937 world, class_1657 user, class_1268 hand, class_1799 stack, boolean creative) {
        boolean empty = bucketFluid.isEmpty();
        class_243 eye = user.method_33571();
        class_243 end = eye.method_1019(user.method_5828(1f).method_1021(5.0));
        class_3965 hit = new class_3959(eye, end, class_3959.class_3960.field_17559,
                empty ? class_3959.class_242.SOURCE_ONLY : class_3959.class_242.field_1348, user).raycast(world);
        if (hit.method_17783() != class_239.class_240.field_1332) return class_1269.PASS;
        class_2338 pos = hit.method_17777();
        if (empty) {
            class_3610 fluid = world.method_8316(pos);
            if (!fluid.method_15771()) return class_1269.FAIL;
            world.method_8501(pos, class_2246.field_10124.method_9564());
            world.method_8396(null, pos, class_3417.BUCKET_FILL, class_3419.field_15245, 1f, 1f);
            if (creative) return class_1269.SUCCESS;
            class_1799 filled = new class_1799(byId(fluid.getFluid() + "_bucket"));
            if (stack.method_7947() == 1) {
                user.method_6122(hand, filled);
            } else {
                stack.method_7934(1);
                user.method_31548().method_7398(filled);
            }
            return class_1269.SUCCESS;
        }
        class_2338 target = world.method_8320(pos).method_45474() ? pos : pos.method_10093(hit.getSide());
        if (!world.method_8320(target).method_45474()) return class_1269.FAIL;
        world.method_8501(target, class_2248.byId(bucketFluid).method_9564());
        world.method_8396(null, target, class_3417.field_14834, class_3419.field_15245, 1f, 1f);
        if (!creative) user.method_6122(hand, new class_1799(class_1802.field_8550));
        return class_1269.SUCCESS;
    }

    /**
     * Finishes eating or drinking: feeds players, applies food and potion effects, teleports for chorus
     * fruit, uses up one item and returns what the hand should hold.
     */
    public class_1799 finishUsing(class_1799 stack, class_1937 world, class_1309 user) {
        boolean creative = user instanceof class_1657 p && p.method_68878();
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (food != null) {
            if (user instanceof class_1657 p) p.method_7344().method_7579(food);
            for (class_4174.Effect e : food.effects()) user.addStatusEffect(new class_1293(e.type(), e.duration(), e.amplifier()));
        }
        class_1844 potion = drinkable ? stack.method_58694(class_9334.field_49651) : null;
        if (potion != null) {
            for (class_1293 e : potion.method_57397()) user.addStatusEffect(new class_1293(e.method_5579(), e.method_5584(), e.method_5578()));
        }
        if (teleports) {
            teleportRandomly(world, user);
            if (user instanceof class_1657 p) p.method_7357().method_62835(stack, useCooldown);
        }
        if (creative || (food == null && !drinkable)) return stack;
        stack.method_7934(1);
        if (remainder == null) return stack;
        class_1799 rest = new class_1799(remainder);
        if (stack.method_7960()) return rest;
        if (user instanceof class_1657 p) p.method_31548().method_7398(rest);
        return stack;
    }

    /** Up to 16 tries at a random spot within 8 blocks, dropped to the ground, where the body fits. */
    private static void teleportRandomly(class_1937 world, class_1309 user) {
        class_5819 random = user.method_59922();
        for (int i = 0; i < 16; i++) {
            double x = user.method_23317() + (random.nextDouble() - 0.5) * 16.0;
            double z = user.method_23321() + (random.nextDouble() - 0.5) * 16.0;
            class_2338 pos = class_2338.method_49637(x, user.method_23318() + random.method_43048(16) - 8, z);
            int lowest = pos.method_10264() - 16;
            while (pos.method_10264() > lowest && !world.method_8320(pos.method_10074()).method_51366()) pos = pos.method_10074();
            if (!world.method_8320(pos.method_10074()).method_51366() || !fits(world, pos) || !fits(world, pos.method_10084())) continue;
            user.method_5814(x, pos.method_10264(), z);
            return;
        }
    }

    private static boolean fits(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return state.method_26220(world, pos).method_1110() && state.method_26227().method_15769();
    }

    @Override
    public String toString() { return id.method_12832(); }
}
