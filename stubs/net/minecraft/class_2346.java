// Stand-in for Minecraft's FallingBlock (intermediary class_2346): sand-like blocks affected by gravity.
package net.minecraft;

public class class_2346 extends class_2248 {
    public class_2346(String id, float hardness) { super(id, hardness, class_265.fullCube()); }
}
