// Stand-in for Minecraft's scoreboard Team (intermediary class_268): a named team with a colour and a name prefix.
package net.minecraft;

/** Team colour (RESET when unset) and the prefix shown before members' names. */
public class class_268 {
    private final String name;
    private class_124 color = class_124.field_1070;
    private class_2561 prefix = class_2561.method_43473();

    public class_268(String name) {
        this.name = name;
    }

    /** getName. */
    public String method_1197() {
        return name;
    }

    /** setColor. */
    public void method_1141(class_124 color) {
        this.color = color;
    }

    /** getColor. */
    public class_124 method_1202() {
        return color;
    }

    /** setPrefix: null clears it. */
    public void method_1138(class_2561 prefix) {
        this.prefix = prefix == null ? class_2561.method_43473() : prefix;
    }

    /** getPrefix. */
    public class_2561 method_1144() {
        return prefix;
    }
}
