package tellarix.i18n;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

/** Chat text. Strings carry their own {@code §} colour codes. */
public final class VexText {
    private VexText() {}

    public static class_5250 literal(String s) {
        return class_2561.method_43470(s);
    }

    /** Text for one viewer; the same for every viewer while there is a single text table. */
    public static class_2561 literal(class_3222 viewer, String s) {
        return literal(s);
    }
}
