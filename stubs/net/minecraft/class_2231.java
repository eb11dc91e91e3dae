// Stand-in for Minecraft's AbstractPressurePlateBlock (intermediary class_2231): a flat, walk-through plate with a powered flag.
package net.minecraft;

public class class_2231 extends class_2248 {
    public class_2231(String id, float hardness) { super(id, hardness, class_265.empty(), class_2741.field_12484); }

    @Override
    public class_265 getOutlineShape(class_2680 state) { return class_265.pixels(1, 0, 1, 15, 1, 15); }
}
