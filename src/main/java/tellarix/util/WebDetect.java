package tellarix.util;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3222;

/** Finds the cobwebs a player's bounding box is inside. */
public final class WebDetect {
    private WebDetect() {}

    /** True while any cell the bot's box is inside holds a cobweb. */
    public static boolean touchingWeb(class_3222 bot) {
        return firstWeb(bot) != null;
    }

    /** The first cobweb cell the bot's box is inside, feet first, or null. */
    public static class_2338 firstWeb(class_3222 bot) {
        class_238 b = bot.method_5829();
        class_1937 world = bot.method_73183();
        // The box is shrunk a hair so a web only touching a face does not count.
        for (class_2338 p : class_2338.method_10097(
                class_2338.method_49637(b.field_1323 + 1e-3, b.field_1322 + 1e-3, b.field_1321 + 1e-3),
                class_2338.method_49637(b.field_1320 - 1e-3, b.field_1325 - 1e-3, b.field_1324 - 1e-3))) {
            if (world.method_8320(p).method_27852(class_2246.field_10343)) return p.method_10062();
        }
        return null;
    }
}
