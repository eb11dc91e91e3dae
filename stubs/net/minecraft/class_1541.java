// Stand-in for Minecraft's TntEntity (intermediary class_1541): primed TNT that falls and explodes when its fuse runs out.
package net.minecraft;

/** Primed TNT. */
public class class_1541 extends class_1297 {
    private int fuse = 80;
    private class_1309 igniter;

    public class_1541(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1541(class_1937 world, double x, double y, double z, class_1297 igniter) {
        this(class_1299.TNT, world);
        method_5814(x, y, z);
        double angle = Math.random() * Math.PI * 2;
        method_18800(-Math.sin(angle) * 0.02, 0.2, -Math.cos(angle) * 0.02);
        this.igniter = igniter instanceof class_1309 l ? l : null;
    }

    /** getFuse: ticks until it explodes. */
    public int method_6969() { return fuse; }
    public void setFuse(int fuse) { this.fuse = fuse; }
    public class_1309 getOwner() { return igniter; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481()) return;
        tickPhysics(0.04, 0.98, 0.98 * 0.7);
        if (--fuse <= 0) {
            method_31472();
            method_73183().createExplosion(this, igniter, method_23317(), method_23318() + 0.0625, method_23321(), 4.0f, true);
        }
    }
}
