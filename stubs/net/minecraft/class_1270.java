// Stand-in for Minecraft's ScreenHandlerFactory (intermediary class_1270): builds the server side of a container screen.
package net.minecraft;

/** Creates a screen handler for {@code player} with the given sync id. */
@FunctionalInterface
public interface class_1270 {
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
