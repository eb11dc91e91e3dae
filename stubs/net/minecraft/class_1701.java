// Stand-in for Minecraft's TntMinecartEntity (intermediary class_1701): an off-rail TNT minecart that explodes on a hard impact, a long fall or an explosion.
package net.minecraft;

/** A minecart with TNT, moving off rails. */
public class class_1701 extends class_1297 {
    private int fuse = -1;

    public class_1701(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** Starts the fuse (80 ticks), as an activator rail or fire would. */
    public void prime() {
        if (fuse < 0) fuse = 80;
    }

    public int getFuseTicks() { return fuse; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481()) return;
        if (fuse > 0 && --fuse == 0) {
            explode(horizontalSpeedSquared());
            return;
        }
        double speed = horizontalSpeedSquared();
        class_243 v = method_18798();
        double max = method_5799() ? 0.2 : 0.4;
        method_18800(Math.max(-max, Math.min(max, v.field_1352)), v.field_1351, Math.max(-max, Math.min(max, v.field_1350)));
        tickPhysics(0.04, 0.95, 0.5);
        if (!method_31481() && field_5976 && speed >= 0.01) explode(speed);
    }

    private double horizontalSpeedSquared() {
        class_243 v = method_18798();
        return v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350;
    }

    /** Explodes with power 4 plus a random share growing with speed. */
    public void explode(double speedSquared) {
        if (method_31481()) return;
        method_31472();
        double extra = Math.min(Math.sqrt(speedSquared), 5.0);
        method_73183().createExplosion(this, null, method_23317(), method_23318(), method_23321(),
                (float) (4.0 + Math.random() * 1.5 * extra), true);
    }

    @Override
    protected void onLanding(double distance) {
        if (distance >= 3.0) {
            double f = distance / 10.0;
            explode(f * f);
        }
    }

    /** Explosions and fire set it off shortly after; other damage breaks nothing here. */
    @Override
    public boolean damage(class_1282 source, float amount) {
        if (method_31481()) return false;
        if (source.getName().equals("explosion") || source.getName().equals("lightningBolt")) {
            if (fuse < 0 || fuse > 5) fuse = 1 + (int) (Math.random() * 5);
            return true;
        }
        return false;
    }
}
