// Stand-in for Minecraft's Formatting (intermediary class_124): the sixteen chat colours and the style codes, each with its § code.
package net.minecraft;

import java.util.Locale;

/** A chat colour or style code, written in text as {@code §} plus its code character. */
public enum class_124 {
    field_1074("BLACK", '0', 0x000000),
    field_1058("DARK_BLUE", '1', 0x0000AA),
    field_1077("DARK_GREEN", '2', 0x00AA00),
    field_1062("DARK_AQUA", '3', 0x00AAAA),
    field_1079("DARK_RED", '4', 0xAA0000),
    field_1064("DARK_PURPLE", '5', 0xAA00AA),
    field_1065("GOLD", '6', 0xFFAA00),
    field_1080("GRAY", '7', 0xAAAAAA),
    field_1063("DARK_GRAY", '8', 0x555555),
    field_1078("BLUE", '9', 0x5555FF),
    field_1060("GREEN", 'a', 0x55FF55),
    field_1075("AQUA", 'b', 0x55FFFF),
    field_1061("RED", 'c', 0xFF5555),
    field_1076("LIGHT_PURPLE", 'd', 0xFF55FF),
    field_1054("YELLOW", 'e', 0xFFFF55),
    field_1068("WHITE", 'f', 0xFFFFFF),
    field_1051("OBFUSCATED", 'k', -1),
    field_1067("BOLD", 'l', -1),
    field_1055("STRIKETHROUGH", 'm', -1),
    field_1073("UNDERLINE", 'n', -1),
    field_1056("ITALIC", 'o', -1),
    field_1070("RESET", 'r', -1);

    private final String name;
    private final char code;
    private final int rgb;

    class_124(String name, char code, int rgb) {
        this.name = name;
        this.code = code;
        this.rgb = rgb;
    }

    /** getName: the lower-case name, e.g. "dark_red". */
    public String method_537() {
        return name.toLowerCase(Locale.ROOT);
    }

    /** isColor: true for the sixteen colours. */
    public boolean method_543() {
        return rgb >= 0;
    }

    /** getColorValue: the 0xRRGGBB colour, or null for a style code. */
    public Integer method_532() {
        return rgb >= 0 ? rgb : null;
    }

    /** The code character after {@code §}. */
    public char getCode() {
        return code;
    }

    /** byName: the formatting with that name, ignoring case, or null. */
    public static class_124 method_533(String name) {
        if (name == null) return null;
        for (class_124 f : values()) if (f.name.equalsIgnoreCase(name)) return f;
        return null;
    }

    /** The § code, e.g. "§c". */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
