// Stand-in for Minecraft's SlotActionType (intermediary class_1713): the kinds of click a player can make in a container screen.
package net.minecraft;

/** Container click kinds. */
public enum class_1713 {
    /** PICKUP: left/right click to take, place or swap with the cursor. */
    field_7790,
    /** QUICK_MOVE: shift-click. */
    field_7794,
    /** SWAP: number key / offhand key swaps with a hotbar slot. */
    field_7791,
    /** CLONE: middle click in creative. */
    field_7796,
    /** THROW: drop key. */
    field_7795,
    /** QUICK_CRAFT: click-drag spreading. */
    field_7789,
    /** PICKUP_ALL: double click collecting. */
    field_7793
}
