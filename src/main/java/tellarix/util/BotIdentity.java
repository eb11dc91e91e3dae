package tellarix.util;

import net.minecraft.class_3222;

import tellarix.compat.McCompat;
import tellarix.fakeplayer.bot.BotPlayer;

/** Tells this mod's bots from real players. */
public final class BotIdentity {
    private BotIdentity() {}

    /** Bots carry the {@code tellarix} command tag. */
    public static final String TAG = "tellarix";

    public static boolean isBot(class_3222 player) {
        return player instanceof BotPlayer || (player != null && McCompat.tags(player).contains(TAG));
    }
}
