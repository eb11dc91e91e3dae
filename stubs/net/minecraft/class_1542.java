// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a dropped item stack that falls, is picked up by players and despawns.
package net.minecraft;

import java.util.UUID;

/** An item lying in the world. */
public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;
    private int pickupDelay = 10;
    private UUID thrower;

    public class_1542(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.ITEM, world);
        method_5814(x, y, z);
        this.stack = stack;
        method_36456((float) (Math.random() * 360));
        method_18800(Math.random() * 0.2 - 0.1, 0.2, Math.random() * 0.2 - 0.1);
    }

    public class_1799 getStack() { return stack; }
    public void setStack(class_1799 stack) { this.stack = stack; }
    public int getPickupDelay() { return pickupDelay; }
    public void setPickupDelay(int ticks) { pickupDelay = ticks; }
    public void setThrower(class_1297 entity) { thrower = entity == null ? null : entity.method_5667(); }
    public UUID getThrower() { return thrower; }

    @Override
    public class_2561 method_5477() { return stack.method_7964(); }

    /** Falls, slides to a stop, is picked up by a touching player once the delay is over, and despawns after 5 minutes. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481()) return;
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        if (pickupDelay > 0) pickupDelay--;
        tickPhysics(0.04, 0.98, 0.98 * 0.6);
        if (pickupDelay == 0) {
            for (class_1657 p : method_73183().method_18467(class_1657.class, method_5829().method_1009(1.0, 0.5, 1.0))) {
                if (!p.method_5805()) continue;
                p.method_31548().insertStack(stack);
                if (stack.method_7960()) {
                    method_31472();
                    return;
                }
            }
        }
        if (field_6012 >= 6000) method_31472();
    }
}
