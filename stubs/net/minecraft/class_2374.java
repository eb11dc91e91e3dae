// Stand-in for Minecraft's Position (intermediary class_2374): anything with double x, y, z.
package net.minecraft;

public interface class_2374 {
    double getX();

    double getY();

    double getZ();
}
