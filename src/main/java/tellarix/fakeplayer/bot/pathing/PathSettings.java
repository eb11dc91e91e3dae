package tellarix.fakeplayer.bot.pathing;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;

/** Rules for the path search: the blocks a path never passes through or stands on. */
public final class PathSettings {
    /** Cobweb and the blocks that hurt on contact, by default. */
    private final Set<class_2248> avoided = new HashSet<>(Set.of(
            class_2246.field_10343, class_2246.field_10164, class_2246.field_10036, class_2246.field_22089,
            class_2246.field_10092, class_2246.field_10029, class_2246.field_17350, class_2246.field_23860,
            class_2246.field_16999, class_2246.field_27879));

    public PathSettings() {}

    /** Lets paths pass {@code block} again. */
    public void removeAvoidedBlock(class_2248 block) {
        avoided.remove(block);
    }

    /** True when a path must keep its body and feet off this state. */
    public boolean avoids(class_2680 state) {
        return avoided.contains(state.method_26204());
    }
}
