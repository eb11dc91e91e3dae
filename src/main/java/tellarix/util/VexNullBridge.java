package tellarix.util;

import net.minecraft.class_3222;

import tellarix.nullsys.NullGrief;

/** What the VexNull subsystem is doing with a bot, for the other team drivers. */
public final class VexNullBridge {
    private VexNullBridge() {}

    /** True while VexNull is mining with this bot (its grief job owns the bot's digging). */
    public static boolean isMining(class_3222 bot) {
        return NullGrief.isGriefing(bot);
    }
}
