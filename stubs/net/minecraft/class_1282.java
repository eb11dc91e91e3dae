// Stand-in for Minecraft's DamageSource (intermediary class_1282): the kind of damage, the direct source entity and the attacker.
package net.minecraft;

/** What dealt damage: a type name, the direct entity (projectile, TNT) and the entity responsible. */
public class class_1282 {
    private final String name;
    private final class_1297 source;
    private final class_1297 attacker;
    private final boolean bypassesInvulnerability;

    public class_1282(String name, class_1297 source, class_1297 attacker, boolean bypassesInvulnerability) {
        this.name = name;
        this.source = source;
        this.attacker = attacker;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public class_1282(String name, class_1297 source, class_1297 attacker) {
        this(name, source, attacker, false);
    }

    public static class_1282 generic() { return new class_1282("generic", null, null); }
    public static class_1282 fall() { return new class_1282("fall", null, null); }
    public static class_1282 lava() { return new class_1282("lava", null, null); }
    public static class_1282 starve() { return new class_1282("starve", null, null); }
    public static class_1282 lightning() { return new class_1282("lightningBolt", null, null); }
    public static class_1282 outOfWorld() { return new class_1282("outOfWorld", null, null, true); }
    public static class_1282 playerAttack(class_1657 player) { return new class_1282("player", player, player); }
    public static class_1282 mobAttack(class_1309 mob) { return new class_1282("mob", mob, mob); }
    public static class_1282 explosion(class_1297 source, class_1297 attacker) { return new class_1282("explosion", source, attacker); }
    public static class_1282 thrown(class_1297 projectile, class_1297 owner) { return new class_1282("thrown", projectile, owner); }

    /** The damage type name, e.g. {@code player}, {@code fall}. */
    public String getName() { return name; }

    /** The entity that directly dealt the damage, or null. */
    public class_1297 getSource() { return source; }

    /** The entity responsible for the damage, or null. */
    public class_1297 getAttacker() { return attacker; }

    /** Void and kill damage ignore invulnerability and totems. */
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }

    /** Position the damage came from: the direct source's position, or null. */
    public class_243 getPosition() { return source == null ? null : source.method_73189(); }

    @Override
    public String toString() {
        return "DamageSource(" + name + ")";
    }
}
