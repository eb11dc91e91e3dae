// Stand-in for Minecraft's Criteria (intermediary class_174): the hurt criteria, which report triggers to the player's advancement tracker.
package net.minecraft;

/** Advancement criteria fired by combat. */
public final class class_174 {
    /** PLAYER_HURT_ENTITY. */
    public static final PlayerHurtEntityCriterion field_1199 = new PlayerHurtEntityCriterion();
    /** ENTITY_HURT_PLAYER. */
    public static final EntityHurtPlayerCriterion field_1209 = new EntityHurtPlayerCriterion();

    private class_174() {}

    /** A player hurt an entity. */
    public static final class PlayerHurtEntityCriterion {
        /** trigger. */
        public void method_9097(class_3222 player, class_1297 entity, class_1282 source, float dealt, float taken, boolean blocked) {
            player.method_14236().trigger("player_hurt_entity");
        }
    }

    /** An entity hurt a player. */
    public static final class EntityHurtPlayerCriterion {
        /** trigger. */
        public void method_22467(class_3222 player, class_1282 source, float dealt, float taken, boolean blocked) {
            player.method_14236().trigger("entity_hurt_player");
        }
    }
}
