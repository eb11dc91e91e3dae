// Stand-in for Minecraft's LightningEntity (intermediary class_1538): a bolt that strikes once, hurting entities nearby, then vanishes.
package net.minecraft;

/** A lightning bolt. */
public class class_1538 extends class_1297 {
    private boolean cosmetic;

    public class_1538(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** A cosmetic bolt hurts nobody. */
    public void setCosmetic(boolean cosmetic) { this.cosmetic = cosmetic; }

    /** Strikes on its first tick (5 damage within 3 blocks), gone after the third. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481()) return;
        if (field_6012 == 1) {
            method_73183().recordSound("entity.lightning_bolt.thunder", method_23317(), method_23318(), method_23321());
            if (!cosmetic) {
                class_238 area = new class_238(method_23317() - 3, method_23318() - 3, method_23321() - 3,
                        method_23317() + 3, method_23318() + 9, method_23321() + 3);
                for (class_1297 e : method_73183().getOtherEntities(this, area)) e.damage(class_1282.lightning(), 5.0f);
            }
        }
        if (field_6012 >= 3) method_31472();
    }
}
