// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, damage, death, effects, equipment, item use and walking physics.
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** An entity with health that walks, jumps, swims, uses items, takes damage and dies. */
public class class_1309 extends class_1297 {
    /** The speed boost a sprinting entity gets (+30%); exposed for the loader-side accessor. */
    private static final class_1322 SPRINTING_SPEED_BOOST = class_1309.sprintModifier();

    private float health;
    protected float maxHealth = 20.0f;
    private float absorption;
    /** hurtTime: ticks of the red hurt flash left. */
    public int field_6235;
    /** headYaw. */
    public float field_6241;
    /** handSwinging. */
    public boolean field_6252;
    /** handSwingTicks. */
    public int field_6279;
    /** bodyYaw. */
    public float field_6283;
    /** forwardSpeed: movement input, -1..1, forward positive. */
    public float field_6250;
    /** sidewaysSpeed: movement input, -1..1, left positive. */
    public float field_6212;
    /** jumping: the jump input is held. */
    public boolean field_6282;
    public int deathTime;
    private int jumpingCooldown;
    private final Map<class_6880<?>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_6880<?>, Double> attributeBase = new HashMap<>();
    private final Map<class_1304, class_1799> equipment = new HashMap<>();
    private class_1799 activeItemStack = class_1799.field_8037;
    private class_1268 activeHand = class_1268.field_5808;
    private int itemUseTimeLeft;
    private class_1268 swingHand = class_1268.field_5808;
    private class_1309 attacker;
    private int lastAttackedTime;
    /** The source of the last damage taken; exposed for the loader-side accessor. */
    private class_1282 lastDamageSource;
    /** Game time of the last damage taken; exposed for the loader-side accessor. */
    private long lastDamageTime;
    private float lastDamageTaken;
    private boolean dead;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.health = maxHealth;
        this.stepHeight = 0.6f;
    }

    private static class_1322 sprintModifier() {
        return new class_1322(class_2960.method_60655("minecraft", "sprinting"), 0.3, class_1322.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /** The shared sprint speed modifier. */
    public static class_1322 getSprintingSpeedBoost() { return SPRINTING_SPEED_BOOST; }

    /* ===== health ===== */

    /** getHealth. */
    public float method_6032() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, method_6063())); }
    /** getMaxHealth. */
    public float method_6063() { return maxHealth; }
    public void setMaxHealth(float maxHealth) { this.maxHealth = maxHealth; setHealth(health); }
    /** getAbsorptionAmount. */
    public float method_6067() { return absorption; }
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, amount); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isDead() { return health <= 0; }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0; }

    /** getAttacker: the last living attacker, forgotten after 100 ticks. */
    public class_1309 method_6065() { return attacker; }
    /** getLastAttackedTime: the age at which the last attacker hit. */
    public int method_6117() { return lastAttackedTime; }
    /** The last damage source, forgotten 40 ticks (game time) after the hit. */
    public class_1282 getRecentDamageSource() {
        long now = method_73183() == null ? lastDamageTime : method_73183().method_75260();
        return now - lastDamageTime > 40 ? null : lastDamageSource;
    }

    /**
     * Deals damage: respects invulnerability, hurt cooldown, shield blocking and absorption, knocks
     * back from the attacker, and on lethal damage tries a totem before dying.
     */
    @Override
    public boolean damage(class_1282 source, float amount) {
        if (isDead() || (isInvulnerable() && !source.bypassesInvulnerability())) return false;
        if (!source.bypassesInvulnerability() && isBlockingAgainst(source) && amount > 0) {
            class_1297 direct = source.getSource();
            if (direct instanceof class_1309 l) l.takeKnockback(0.5, method_23317() - l.method_23317(), method_23321() - l.method_23321());
            return false;
        }
        boolean cooling = field_6008 > 10;
        if (cooling) {
            if (amount <= lastDamageTaken) return false;
            applyDamage(source, amount - lastDamageTaken);
            lastDamageTaken = amount;
        } else {
            lastDamageTaken = amount;
            field_6008 = 20;
            applyDamage(source, amount);
            field_6235 = 10;
        }
        lastDamageSource = source;
        lastDamageTime = method_73183() == null ? 0 : method_73183().method_75260();
        class_1297 who = source.getAttacker();
        if (who instanceof class_1309 l) {
            attacker = l;
            lastAttackedTime = field_6012;
        }
        class_1297 from = source.getSource() != null ? source.getSource() : who;
        if (!cooling && from != null && from != this) {
            takeKnockback(0.4, from.method_23317() - method_23317(), from.method_23321() - method_23321());
        }
        if (isDead()) {
            if (!tryUseTotem(source)) method_6078(source);
        } else if (!cooling) {
            playSecondaryHurtSound(source);
        }
        return true;
    }

    private void applyDamage(class_1282 source, float amount) {
        class_1293 res = method_6112(class_1294.RESISTANCE);
        if (res != null && !source.bypassesInvulnerability()) amount *= Math.max(0, 1 - 0.2f * (res.method_5578() + 1));
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        setHealth(health - (amount - absorbed));
    }

    /** Pushes the entity away from the direction (dx, dz) that the hit came from. */
    public void takeKnockback(double strength, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        if (strength <= 0 || len < 1.0e-5) return;
        class_243 v = method_18798();
        double vy = method_24828() ? Math.min(0.4, v.field_1351 / 2 + strength) : v.field_1351;
        method_18800(v.field_1352 / 2 - dx / len * strength, vy, v.field_1350 / 2 - dz / len * strength);
        field_6037 = true;
    }

    /** True when a raised shield faces the damage's source. */
    public boolean isBlockingAgainst(class_1282 source) {
        if (!isBlocking()) return false;
        class_243 from = source.getPosition();
        if (from == null) return false;
        class_243 look = method_5828(1f);
        double dx = from.field_1352 - method_23317(), dz = from.field_1350 - method_23321();
        return look.field_1352 * dx + look.field_1350 * dz > 0;
    }

    /** A shield has been raised for at least 5 ticks. */
    public boolean isBlocking() {
        return method_6115() && activeItemStack.method_57826(class_9334.field_56396) && maxUseTime(activeItemStack) - itemUseTimeLeft >= 5;
    }

    /** Saves the entity from lethal damage with a totem of undying held in either hand. */
    protected boolean tryUseTotem(class_1282 source) {
        if (source.bypassesInvulnerability()) return false;
        for (class_1268 hand : new class_1268[]{class_1268.field_5808, class_1268.field_5810}) {
            class_1799 stack = getStackInHand(hand);
            if (!stack.method_31574(class_1802.field_8288)) continue;
            stack.method_7934(1);
            setHealth(1.0f);
            effects.clear();
            addStatusEffect(new class_1293(class_1294.field_5924, 900, 1));
            addStatusEffect(new class_1293(class_1294.ABSORPTION, 100, 1));
            addStatusEffect(new class_1293(class_1294.FIRE_RESISTANCE, 800, 0));
            return true;
        }
        return false;
    }

    /** The second hurt sound a damaged entity makes; recorded by the world. */
    protected void playSecondaryHurtSound(class_1282 source) {
        if (method_73183() != null) method_73183().recordSound("entity.hurt." + source.getName(), method_23317(), method_23318(), method_23321());
    }

    /** Re-sends changed equipment to watchers: no clients here, so it only notes the held stacks. */
    protected void detectEquipmentUpdates() {
        for (class_1304 slot : equipmentSlots()) equipment.put(slot, method_6118(slot));
    }

    private static class_1304[] equipmentSlots() {
        return new class_1304[]{class_1304.field_6173, class_1304.field_6171, class_1304.field_6166,
                class_1304.field_6172, class_1304.field_6174, class_1304.field_6169};
    }

    /** onDeath: marks the entity dead; non-players are removed 20 ticks later. */
    public void method_6078(class_1282 source) {
        if (dead) return;
        dead = true;
        setHealth(0);
        clearActiveItem();
    }

    public boolean isDeathMarked() { return dead; }

    /** Clears the death mark and restores full health. */
    protected void revive() {
        dead = false;
        health = method_6063();
    }

    /** Kills the entity outright. */
    public void kill() {
        damage(class_1282.outOfWorld(), Float.MAX_VALUE);
    }

    @Override
    protected void onOutOfWorld() {
        damage(class_1282.outOfWorld(), 4.0f);
    }

    @Override
    protected void onLanding(double distance) {
        double safe = method_45325(class_5134.field_49079);
        class_1293 jump = method_6112(class_1294.field_5913);
        if (jump != null) safe += jump.method_5578() + 1;
        int dmg = (int) Math.ceil(distance - safe);
        if (dmg > 0 && !method_5799()) damage(class_1282.fall(), dmg);
    }

    /* ===== status effects ===== */

    /** hasStatusEffect. */
    public boolean method_6059(class_6880<?> effect) { return effects.containsKey(effect); }
    /** getStatusEffect. */
    public class_1293 method_6112(class_6880<?> effect) { return effects.get(effect); }
    public Collection<class_1293> getStatusEffects() { return effects.values(); }

    /** Adds an effect; a weaker or shorter one does not replace a stronger one. */
    public boolean addStatusEffect(class_1293 effect) {
        class_1293 old = effects.get(effect.method_5579());
        if (old != null && (old.method_5578() > effect.method_5578()
                || (old.method_5578() == effect.method_5578() && !effect.isInfinite()
                && (old.isInfinite() || old.method_5584() >= effect.method_5584())))) return false;
        effects.put(effect.method_5579(), new class_1293(effect));
        if (effect.method_5579().equals(class_1294.ABSORPTION)) setAbsorptionAmount(Math.max(absorption, 4 * (effect.method_5578() + 1)));
        return true;
    }

    public boolean removeStatusEffect(class_6880<?> effect) { return effects.remove(effect) != null; }
    public void clearStatusEffects() { effects.clear(); }

    private void tickStatusEffects() {
        class_1293 regen = effects.get(class_1294.field_5924);
        if (regen != null) {
            int every = 50 >> regen.method_5578();
            if (every <= 0 || field_6012 % every == 0) heal(1.0f);
        }
        effects.values().removeIf(e -> {
            if (e.update()) return false;
            if (e.method_5579().equals(class_1294.ABSORPTION)) absorption = 0;
            return true;
        });
    }

    /* ===== attributes ===== */

    /** getAttributeValue: the base value set on this entity, else the attribute's default. */
    public double method_45325(class_6880<?> attribute) {
        Double base = attributeBase.get(attribute);
        if (base != null) return base;
        return attribute.value() instanceof class_1320 a ? a.getDefaultValue() : 0.0;
    }
    public void setAttributeBaseValue(class_6880<?> attribute, double value) { attributeBase.put(attribute, value); }

    /* ===== equipment and hands ===== */

    /** getEquippedStack. */
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    /** equipStack. */
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack == null ? class_1799.field_8037 : stack); }
    /** getMainHandStack. */
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    /** getOffHandStack. */
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
    public class_1799 getStackInHand(class_1268 hand) { return hand == class_1268.field_5810 ? method_6079() : method_6047(); }
    /** setStackInHand. */
    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173, stack);
    }

    /** swingHand: starts the arm swing animation. */
    public void method_6104(class_1268 hand) {
        if (!field_6252 || field_6279 >= 3 || field_6279 < 0) {
            field_6279 = -1;
            field_6252 = true;
            swingHand = hand;
        }
    }

    private void tickHandSwing() {
        if (field_6252) {
            if (++field_6279 >= 6) {
                field_6279 = 0;
                field_6252 = false;
            }
        } else {
            field_6279 = 0;
        }
    }

    /* ===== item use ===== */

    /** setCurrentHand: starts using the stack in that hand (eating, drinking, blocking). */
    public void method_6019(class_1268 hand) {
        class_1799 stack = getStackInHand(hand);
        if (stack.method_7960() || method_6115()) return;
        activeItemStack = stack;
        activeHand = hand;
        itemUseTimeLeft = maxUseTime(stack);
    }

    /** Ticks the stack takes to use; held items (shields) count as 72000. */
    public static int maxUseTime(class_1799 stack) {
        int t = stack.getMaxUseTime();
        return t > 0 ? t : 72000;
    }

    /** clearActiveItem. */
    public void method_6021() { clearActiveItem(); }

    public void clearActiveItem() {
        activeItemStack = class_1799.field_8037;
        itemUseTimeLeft = 0;
    }

    /** getActiveItem. */
    public class_1799 method_6030() { return activeItemStack; }
    /** getActiveHand. */
    public class_1268 method_6058() { return activeHand; }
    /** isUsingItem. */
    public boolean method_6115() { return !activeItemStack.method_7960(); }
    public int getItemUseTimeLeft() { return itemUseTimeLeft; }

    private void tickActiveItem() {
        if (!method_6115()) return;
        if (getStackInHand(activeHand) != activeItemStack || activeItemStack.method_7960()) {
            clearActiveItem();
            return;
        }
        if (--itemUseTimeLeft <= 0) {
            class_1799 used = activeItemStack;
            class_1268 hand = activeHand;
            clearActiveItem();
            class_1799 result = used.method_7910(method_73183(), this);
            if (result != used) method_6122(hand, result);
        }
    }

    /* ===== movement ===== */

    /** setJumping. */
    public void method_6100(boolean jumping) { field_6282 = jumping; }
    /** isClimbing: inside a ladder-like block. */
    public boolean method_6101() {
        return method_73183() != null && method_73183().method_8320(method_24515()).method_26164(class_3481.field_22414);
    }
    /** isGliding: elytra flight is not simulated. */
    public boolean method_6128() { return false; }
    /** getHeadYaw. */
    @Override
    public float method_5791() { return field_6241; }
    /** setHeadYaw. */
    @Override
    public void method_5847(float headYaw) { field_6241 = headYaw; }
    /** setBodyYaw. */
    @Override
    public void method_5636(float bodyYaw) { field_6283 = bodyYaw; }

    /** canSee: an unobstructed line between the eyes. */
    public boolean method_6057(class_1297 other) {
        if (other.method_73183() != method_73183()) return false;
        class_243 from = method_33571(), to = other.method_33571();
        if (from.method_1022(to) > 128) return false;
        return method_73183().raycastBlocks(from, to, true) == null;
    }

    /** Speed of ground movement: base speed, sprint boost and Speed effect. */
    public float getMovementSpeed() {
        double speed = method_45325(class_5134.MOVEMENT_SPEED);
        class_1293 s = method_6112(class_1294.field_5904);
        if (s != null) speed *= 1 + 0.2 * (s.method_5578() + 1);
        if (method_5624()) speed *= 1 + SPRINTING_SPEED_BOOST.value();
        return (float) speed;
    }

    protected void jump() {
        class_1293 boost = method_6112(class_1294.field_5913);
        double vy = 0.42 + (boost == null ? 0 : 0.1 * (boost.method_5578() + 1));
        class_243 v = method_18798();
        double bx = 0, bz = 0;
        if (method_5624()) {
            double r = Math.toRadians(method_36454());
            bx = -Math.sin(r) * 0.2;
            bz = Math.cos(r) * 0.2;
        }
        method_18800(v.field_1352 + bx, vy, v.field_1350 + bz);
    }

    /** Turns the movement input into motion: walking, jumping, swimming, climbing, gravity and drag. */
    public void tickMovement() {
        if (jumpingCooldown > 0) jumpingCooldown--;
        float fwd = field_6250 * 0.98f, side = field_6212 * 0.98f;
        if (method_5715()) { fwd *= 0.3f; side *= 0.3f; }
        if (method_6115()) { fwd *= 0.2f; side *= 0.2f; }
        if (isDead()) { fwd = 0; side = 0; field_6282 = false; }
        if (field_6282) {
            if (method_5799() || method_5771()) {
                method_18800(method_18798().field_1352, method_18798().field_1351 + 0.04, method_18798().field_1350);
            } else if (method_24828() && jumpingCooldown == 0) {
                jump();
                jumpingCooldown = 10;
            }
        } else {
            jumpingCooldown = 0;
        }
        travel(side, fwd);
    }

    protected void travel(float side, float fwd) {
        boolean fluid = method_5799() || method_5771();
        float speed = fluid ? 0.02f : method_24828() ? getMovementSpeed() : method_5624() ? 0.026f : 0.02f;
        updateVelocity(speed, side, fwd);
        if (method_6101()) {
            class_243 v = method_18798();
            method_18800(clamp(v.field_1352, 0.15), Math.max(v.field_1351, method_5715() ? 0 : -0.15), clamp(v.field_1350, 0.15));
        }
        class_243 v = method_18798();
        move(v.field_1352, v.field_1351, v.field_1350);
        v = method_18798();
        if (method_6101() && field_5976) v = new class_243(v.field_1352, 0.2, v.field_1350);
        if (fluid) {
            double drag = method_5771() ? 0.5 : 0.8;
            double vy = v.field_1351 * 0.8 - (hasNoGravity() ? 0 : 0.02);
            method_18800(v.field_1352 * drag, vy, v.field_1350 * drag);
        } else {
            double slip = method_24828() ? 0.6 * 0.91 : 0.91;
            double vy = (hasNoGravity() ? v.field_1351 : v.field_1351 - 0.08) * 0.98;
            method_18800(v.field_1352 * slip, vy, v.field_1350 * slip);
        }
    }

    private static double clamp(double v, double lim) { return Math.max(-lim, Math.min(lim, v)); }

    /** Adds the yaw-rotated movement input, scaled by speed, to the velocity. */
    public void updateVelocity(float speed, float side, float fwd) {
        double len = side * side + fwd * fwd;
        if (len < 1.0e-7) return;
        double n = len > 1 ? Math.sqrt(len) : 1;
        double s = side / n * speed, f = fwd / n * speed;
        double r = Math.toRadians(method_36454()), sin = Math.sin(r), cos = Math.cos(r);
        class_243 v = method_18798();
        method_18800(v.field_1352 + s * cos - f * sin, v.field_1351, v.field_1350 + f * cos + s * sin);
    }

    /* ===== tick ===== */

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481()) return;
        if (field_6235 > 0) field_6235--;
        if (attacker != null && (!attacker.method_5805() || field_6012 - lastAttackedTime > 100)) attacker = null;
        tickHandSwing();
        if (!isDead()) {
            tickStatusEffects();
            tickActiveItem();
            tickBreath();
            if (method_5771() && !method_6059(class_1294.FIRE_RESISTANCE)) {
                damage(class_1282.lava(), 4.0f);
                fallDistance = 0;
            }
            if (isInsideWall()) damage(new class_1282("inWall", null, null), 1.0f);
        }
        tickMovement();
        if (isDead()) updatePostDeath();
    }

    private void tickBreath() {
        if (method_5869()) {
            setAir(method_5669() - 1);
            if (method_5669() <= -20) {
                setAir(0);
                damage(new class_1282("drown", null, null), 2.0f);
            }
        } else if (method_5669() < getMaxAir()) {
            setAir(Math.min(getMaxAir(), method_5669() + 4));
        }
    }

    /** Counts the death animation; removes the body after 20 ticks. */
    protected void updatePostDeath() {
        if (!dead) method_6078(lastDamageSource == null ? class_1282.generic() : lastDamageSource);
        if (++deathTime >= 20 && !method_31481()) method_5650(class_1297.class_5529.field_26998);
    }
}
