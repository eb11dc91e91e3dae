// Stand-in for Minecraft's ScreenHandlerType (intermediary class_3917): which client screen a container opens.
package net.minecraft;

/** A screen kind, identified by name; {@code rows} is the chest row count for generic containers. */
public final class class_3917<T extends class_1703> {
    /** GENERIC_9X6: a six-row chest. */
    public static final class_3917<class_1703> field_17327 = new class_3917<>("generic_9x6", 6);
    /** ANVIL. */
    public static final class_3917<class_1706> field_17335 = new class_3917<>("anvil", 0);

    private final String name;
    private final int rows;

    private class_3917(String name, int rows) {
        this.name = name;
        this.rows = rows;
    }

    public int rows() {
        return rows;
    }

    @Override
    public String toString() {
        return name;
    }
}
