// Stand-in for Minecraft's Style (intermediary class_2583): an immutable text colour (a formatting colour or an RGB value) plus bold/italic/underline/strikethrough/obfuscated flags and a font (null = inherit).
package net.minecraft;

/** Text style; every field may be null, meaning "inherit from the parent". */
public record class_2583(class_124 color, Boolean bold, Boolean italic, Boolean underlined,
                         Boolean strikethrough, Boolean obfuscated, Integer rgb, class_2960 font) {
    /** EMPTY: nothing set. */
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null);

    /** withColor. */
    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, null, font);
    }

    /** withColor(int): an RGB colour, which replaces a formatting colour. */
    public class_2583 method_36139(int rgb) {
        return new class_2583(null, bold, italic, underlined, strikethrough, obfuscated, rgb & 0xFFFFFF, font);
    }

    /** withFont: the font the text is drawn in, e.g. one of a resource pack's. */
    public class_2583 method_27704(class_2960 font) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, rgb, font);
    }

    /** withBold. */
    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, rgb, font);
    }

    /** withItalic. */
    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, rgb, font);
    }

    /** withFormatting: a colour replaces the colour, a style code sets its flag, RESET clears everything. */
    public class_2583 method_27706(class_124 f) {
        if (f == class_124.field_1070) return field_24360;
        if (f.method_543()) return method_10977(f);
        return switch (f) {
            case field_1067 -> method_10982(true);
            case field_1056 -> method_10978(true);
            case field_1073 -> new class_2583(color, bold, italic, true, strikethrough, obfuscated, rgb, font);
            case field_1055 -> new class_2583(color, bold, italic, underlined, true, obfuscated, rgb, font);
            default -> new class_2583(color, bold, italic, underlined, strikethrough, true, rgb, font);
        };
    }

    /** isEmpty: nothing set. */
    public boolean method_10967() {
        return equals(field_24360);
    }
}
