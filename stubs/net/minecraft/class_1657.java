// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): profile, inventory, hunger, item cooldowns, melee attack, item drops and screens.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;

/** A player: a living entity with an account profile and an inventory. */
public class class_1657 extends class_1309 {
    private static final String[] MATERIALS = {"wooden", "stone", "iron", "golden", "diamond", "netherite"};
    private static final float[] SWORD_DAMAGE = {4, 5, 6, 4, 7, 8};
    private static final float[] AXE_DAMAGE = {7, 9, 9, 7, 9, 10};
    private static final float[] PICKAXE_DAMAGE = {2, 3, 4, 2, 5, 6};
    private static final float[] AXE_SPEED = {0.8f, 0.8f, 0.9f, 1.0f, 1.0f, 1.0f};

    /** The account profile; final, replaced only through the loader-side accessor. */
    private final GameProfile gameProfile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1702 hungerManager = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();
    /** currentScreenHandler: the open container screen, or null. */
    public class_1703 field_7512;
    private int screenSyncId;
    private int lastAttackedTicks;
    private class_1799 lastHeldStack = class_1799.field_8037;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.gameProfile = profile;
        this.uuid = profile.id();
        this.eyeHeight = 1.62f;
    }

    /** getGameProfile. */
    public GameProfile method_7334() { return gameProfile; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(gameProfile.name()); }

    @Override
    public String method_5820() { return gameProfile.name(); }

    /** getInventory. */
    public class_1661 method_31548() { return inventory; }
    /** getHungerManager. */
    public class_1702 method_7344() { return hungerManager; }
    /** getItemCooldownManager. */
    public class_1796 method_7357() { return itemCooldownManager; }

    /** The game mode; plain players are in survival. */
    public class_1934 getGameMode() { return class_1934.SURVIVAL; }
    /** isCreative. */
    public boolean method_68878() { return getGameMode() == class_1934.field_9220; }
    @Override
    public boolean method_7325() { return getGameMode() == class_1934.SPECTATOR; }

    /* ===== pose ===== */

    @Override
    public float method_17682() { return method_5715() ? 1.5f : 1.8f; }

    @Override
    protected float currentEyeHeight() { return method_5715() ? 1.27f : 1.62f; }

    /* ===== equipment lives in the inventory ===== */

    @Override
    public class_1799 method_6118(class_1304 slot) { return inventory.method_5438(inventory.slotOf(slot)); }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) { inventory.method_5447(inventory.slotOf(slot), stack); }

    /* ===== messages and screens ===== */

    /** sendMessage: plain players have nowhere to show it. */
    public void method_7353(class_2561 message, boolean overlay) {}

    /** openHandledScreen: opens the factory's screen under a new sync id. */
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != null) method_7346();
        // Unlike Minecraft, whose plain player returns an empty result from this method and only
        // its server player opens screens, this stub opens the factory's screen on any player.
        screenSyncId = screenSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenSyncId, inventory, this);
        if (handler == null) return OptionalInt.empty();
        field_7512 = handler;
        return OptionalInt.of(screenSyncId);
    }

    /** closeHandledScreen: closes the open screen, returning the cursor stack. */
    public void method_7346() {
        if (field_7512 != null) field_7512.method_7595(this);
        // Unlike Minecraft, where closing falls back to the player's own inventory handler so the
        // current handler is never null, this stub leaves no handler open.
        field_7512 = null;
    }

    /* ===== interaction and combat ===== */

    /** interact: hands the interaction to the entity. */
    public class_1269 method_7287(class_1297 entity, class_1268 hand) {
        if (method_7325()) return class_1269.PASS;
        return entity.interact(this, hand);
    }

    /** Attack damage of a weapon, from its kind and material. */
    public static float attackDamage(class_1799 stack) {
        // Damage and speed come from the item id through fixed tables, not from attribute
        // modifiers and enchantments as in Minecraft, so an item's own modifiers are ignored here.
        String id = stack.method_7960() ? "" : stack.method_7909().id().method_12832();
        int m = material(id);
        if (id.equals("mace")) return 6;
        if (id.equals("trident")) return 9;
        if (m < 0) return 1;
        if (id.endsWith("_sword")) return SWORD_DAMAGE[m];
        if (id.endsWith("_pickaxe")) return PICKAXE_DAMAGE[m];
        if (id.endsWith("_axe")) return AXE_DAMAGE[m];
        if (id.endsWith("_shovel")) return PICKAXE_DAMAGE[m] + 0.5f;
        return 1;
    }

    /** Attacks per second of a weapon. */
    public static float attackSpeed(class_1799 stack) {
        String id = stack.method_7960() ? "" : stack.method_7909().id().method_12832();
        int m = material(id);
        if (id.equals("mace")) return 0.6f;
        if (id.equals("trident")) return 1.1f;
        if (id.endsWith("_sword")) return 1.6f;
        if (id.endsWith("_pickaxe")) return 1.2f;
        if (id.endsWith("_axe")) return m < 0 ? 1 : AXE_SPEED[m];
        if (id.endsWith("_shovel")) return 1.0f;
        if (id.endsWith("_hoe")) return 1 + Math.max(0, m);
        return 4;
    }

    private static int material(String id) {
        for (int i = 0; i < MATERIALS.length; i++) if (id.startsWith(MATERIALS[i] + "_")) return i;
        return -1;
    }

    /** Ticks for the attack cooldown to fill with the held item. */
    public float getAttackCooldownProgressPerTick() { return 20.0f / attackSpeed(method_6047()); }

    /** getAttackCooldownProgress: 0 right after an attack, 1 when fully charged. */
    public float method_7261(float baseTime) {
        return Math.max(0, Math.min(1, (lastAttackedTicks + baseTime) / getAttackCooldownProgressPerTick()));
    }

    public void resetLastAttackedTicks() { lastAttackedTicks = 0; }

    /**
     * attack: deals the held weapon's damage scaled by the attack cooldown, with critical hits when
     * falling, mace smash bonus, sprint knockback and axes disabling raised shields.
     */
    public void method_7324(class_1297 target) {
        if (target == this || !target.method_5805() || target.method_7325() || method_7325()) return;
        class_1799 weapon = method_6047();
        float charge = method_7261(0.5f);
        float damage = attackDamage(weapon) * (0.2f + charge * charge * 0.8f);
        resetLastAttackedTicks();
        boolean strong = charge > 0.9f;
        // Unlike Minecraft, blindness and riding a vehicle do not prevent a critical hit in this
        // stub.
        boolean crit = strong && fallDistance > 0 && !method_24828() && !method_6101() && !method_5799() && !method_5624();
        if (crit) damage *= 1.5f;
        if (weapon.method_31574(class_1802.field_49814) && fallDistance > 1.5) {
            double f = fallDistance;
            damage += (float) (Math.min(f, 3) * 4 + Math.max(0, Math.min(f, 8) - 3) * 2 + Math.max(0, f - 8));
            fallDistance = 0;
        }
        if (target instanceof class_1309 living && living.isBlocking() && weapon.method_7909().id().method_12832().endsWith("_axe")
                && method_73183() instanceof class_3218 sw) {
            class_1799 shield = living.method_6030();
            class_10707 blocks = shield.method_58694(class_9334.field_56396);
            if (blocks != null) blocks.method_67200(sw, living, 5.0f, shield);
        }
        float before = target instanceof class_1309 l ? l.method_6032() : 0;
        if (!target.damage(class_1282.playerAttack(this), damage)) return;
        if (strong && method_5624() && target instanceof class_1309 l) {
            double r = Math.toRadians(method_36454());
            l.takeKnockback(0.5, Math.sin(r), -Math.cos(r));
            class_243 v = method_18798();
            method_18800(v.field_1352 * 0.6, v.field_1351, v.field_1350 * 0.6);
            method_5728(false);
        }
        hungerManager.addExhaustion(0.1f);
        if (this instanceof class_3222 sp) {
            float dealt = target instanceof class_1309 l ? before - l.method_6032() : damage;
            class_174.field_1199.method_9097(sp, target, class_1282.playerAttack(this), damage, dealt, false);
        }
    }

    @Override
    public boolean damage(class_1282 source, float amount) {
        if (method_68878() && !source.bypassesInvulnerability()) return false;
        float before = method_6032();
        boolean hurt = super.damage(source, amount);
        if (hurt && this instanceof class_3222 sp) {
            class_174.field_1209.method_22467(sp, source, amount, before - method_6032(), false);
        }
        return hurt;
    }

    @Override
    public boolean isBlocking() {
        class_1799 active = method_6030();
        class_10707 blocks = active.method_58694(class_9334.field_56396);
        if (blocks == null || itemCooldownManager.method_7904(active)) return false;
        return method_6115() && maxUseTime(active) - getItemUseTimeLeft() >= Math.round(blocks.blockDelaySeconds() * 20);
    }

    @Override
    protected void jump() {
        super.jump();
        hungerManager.addExhaustion(method_5624() ? 0.2f : 0.05f);
    }

    /* ===== drops ===== */

    /** dropItem: drops the stack in front of the player (or in a random direction). */
    public class_1542 method_7328(class_1799 stack, boolean throwRandomly) {
        return method_7329(stack, throwRandomly, false);
    }

    /** dropItem: spawns an item entity at eye height; the thrower is kept when asked. */
    public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_73183(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.setPickupDelay(40);
        if (retainOwnership) item.setThrower(this);
        class_5819 r = method_59922();
        if (throwRandomly) {
            double speed = r.nextFloat() * 0.5, angle = r.nextFloat() * Math.PI * 2;
            item.method_18800(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            // Unlike Minecraft, which adds a small random spread to a forward throw, the item here
            // leaves exactly along the scaled look vector plus 0.1 upward.
            class_243 look = method_5828(1f).method_1021(0.3);
            item.method_18800(look.field_1352, look.field_1351 + 0.1, look.field_1350);
        }
        method_73183().method_8649(item);
        return item;
    }

    /** Throws every item out of the inventory, as on death. */
    public void dropInventory() {
        // Unlike Minecraft, the keepInventory game rule and curse of vanishing are not checked, so
        // every non-empty slot is always thrown out.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (s.method_7960()) continue;
            inventory.method_5447(i, class_1799.field_8037);
            method_7329(s, true, false);
        }
    }

    @Override
    public void method_6078(class_1282 source) {
        if (isDeathMarked()) return;
        super.method_6078(source);
        method_7346();
        dropInventory();
    }

    /* ===== tick ===== */

    @Override
    public void method_5773() {
        class_1799 held = method_6047();
        if (held != lastHeldStack) {
            if (!class_1799.method_31577(held, lastHeldStack)) resetLastAttackedTicks();
            lastHeldStack = held;
        }
        lastAttackedTicks++;
        itemCooldownManager.tick();
        double x = method_23317(), z = method_23321();
        super.method_5773();
        if (method_31481() || isDead()) return;
        if (method_5624() && method_24828()) {
            double dx = method_23317() - x, dz = method_23321() - z;
            hungerManager.addExhaustion((float) Math.sqrt(dx * dx + dz * dz) * 0.1f);
        }
        if (method_5624() && (hungerManager.method_7586() <= 6 || field_5976)) method_5728(false);
        if (!method_68878()) hungerManager.update(this);
    }
}
