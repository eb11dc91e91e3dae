// Stand-in for Minecraft's EquipmentSlot (intermediary class_1304): hand and armour slots.
package net.minecraft;

public enum class_1304 {
    /** Main hand. */
    field_6173(true),
    /** Off hand. */
    field_6171(true),
    /** Feet. */
    field_6166(false),
    /** Legs. */
    field_6172(false),
    /** Chest. */
    field_6174(false),
    /** Head. */
    field_6169(false);

    private final boolean hand;

    class_1304(boolean hand) { this.hand = hand; }

    /** True for the two hand slots. */
    public boolean isHand() { return hand; }
}
