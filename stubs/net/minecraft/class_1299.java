// Stand-in for Minecraft's EntityType (intermediary class_1299): entity kind with id and hitbox size.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    /** Player. */
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player", 0.6f, 1.8f);
    /** Lightning bolt. */
    public static final class_1299<class_1538> field_6112 = new class_1299<>("lightning_bolt", 0f, 0f);
    /** TNT minecart. */
    public static final class_1299<class_1701> field_6053 = new class_1299<>("tnt_minecart", 0.98f, 0.7f);
    public static final class_1299<class_1542> ITEM = new class_1299<>("item", 0.25f, 0.25f);
    public static final class_1299<class_1541> TNT = new class_1299<>("tnt", 0.98f, 0.98f);

    private final class_2960 id;
    private final float width;
    private final float height;

    private class_1299(String id, float width, float height) {
        this.id = class_2960.method_60654(id);
        this.width = width;
        this.height = height;
    }

    public class_2960 id() { return id; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    /**
     * Membership is asked of the tag object itself in this stub, whereas Minecraft checks the
     * type's registry entry against the tag key.
     */
    public boolean method_20210(class_6862<class_1299<?>> tag) { return tag.contains(this); }

    @Override
    public String toString() { return id.toString(); }
}
