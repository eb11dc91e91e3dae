package tellarix.gui;

import net.minecraft.class_1661;
import net.minecraft.class_1703;

/** Hooks a plugin-bridging server needs for menus the mod builds itself; none on Fabric. */
final class BukkitCompat {
    private BukkitCompat() {}

    /** Tells a bridging server whose menu this is; on Fabric the menu needs nothing more. */
    static void setMenuPlayer(class_1703 menu, class_1661 inv) {
    }
}
