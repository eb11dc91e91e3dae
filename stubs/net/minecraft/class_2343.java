// Stand-in for Minecraft's BlockEntityProvider (intermediary class_2343): marks blocks that carry a block entity.
package net.minecraft;

public interface class_2343 {
}
