package tellarix.nick;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.BotManager;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.i18n.VexText;

/**
 * The {@code /tellarix nick} commands.
 *
 * <p>{@code /tellarix nick <who> <newname> [skin]} — the skin is a saved skin name (the first use
 * uploads it to MineSkin). Omit the skin to change only the name. {@code /tellarix nick stop <who>}
 * undoes it.
 */
public final class NickCli {
    private NickCli() {}

    public static int nick(class_2168 src, String targetName, String newName, String skinName) {
        class_3222 target = findPlayer(src.method_9211(), targetName);
        if (target == null) {
            src.method_9213(VexText.literal("§cNo online player or bot named '" + targetName + "'"));
            return 0;
        }
        // The nick must be 1 to 16 ASCII letters, digits or underscores.
        if (!newName.matches("[A-Za-z0-9_]{1,16}")) {
            src.method_9213(VexText.literal("§cNick must be 1-16 letters/digits/underscores"));
            return 0;
        }
        // The new name must not be another online player's or a tracked bot's name (the target
        // taking back its own real name is fine).
        class_3222 clash = findPlayer(src.method_9211(), newName);
        // A tracked bot name is allowed only when it equals the target's own real name, which
        // covers a bot reclaiming its name.
        if ((clash != null && clash != target)
                || (BotManager.isTrackedBotName(newName)
                    && !newName.equalsIgnoreCase(NickManager.realName(target)))) {
            src.method_9213(VexText.literal("§c'" + newName + "' is already another player's or bot's name"));
            return 0;
        }
        // With no skin, the name is applied right away on the calling thread.
        if (skinName == null) {
            NickManager.apply(target, newName, null);
            src.method_9226(() -> VexText.literal("§a" + targetName + " is now nicked as §f" + newName), true);
            return 1;
        }
        src.method_9226(() -> VexText.literal("§7Applying skin '" + skinName + "'… (first use uploads to MineSkin)"), false);
        MinecraftServer server = src.method_9211();
        // The texture may complete off the server thread. server.execute moves all player and
        // profile changes back onto it.
        SkinStorage.getTexture(server, skinName).whenComplete((tex, err) -> server.execute(() -> {
            // The target may have left while the skin resolved off-thread — re-resolve by name
            // and bail rather than touch a stale player handle.
            class_3222 t = findPlayer(server, targetName);
            if (t == null) return;
            if (err != null) {
                // Prefers the cause's message, since an exception raised inside the future usually
                // arrives wrapped.
                String msg = err.getCause() != null ? err.getCause().getMessage() : err.getMessage();
                // The name is applied before any fallback, so a failed fallback still leaves a
                // name-only nick.
                NickManager.apply(t, newName, null);
                // Bots only: a name-shaped skin with no file falls back to that account's own
                // skin. If that fails too, the name-only nick stays.
                if (t instanceof BotPlayer bp
                        && skinName.matches("[A-Za-z0-9_]{3,16}") && msg != null && msg.startsWith("No skin")) {
                    bp.forceLoadSkin(skinName).whenComplete((ok, e) -> server.execute(() -> {
                        if (Boolean.TRUE.equals(ok)) {
                            src.method_9226(() -> VexText.literal("§a" + targetName + " is now nicked as §f" + newName
                                    + "§a with §f" + skinName + "§a's skin"), true);
                        } else {
                            src.method_9213(VexText.literal("§cNo skin '" + skinName
                                    + ".png' and no Minecraft account by that name §7— nicked name only"));
                        }
                    }));
                    return;
                }
                // Any other failure: report it, but keep the name-only nick.
                src.method_9213(VexText.literal("§c" + msg + " §7— nicking name only"));
                return;
            }
            NickManager.apply(t, newName, tex);
            src.method_9226(() -> VexText.literal("§a" + targetName + " is now nicked as §f" + newName
                    + "§a with skin §f" + skinName), true);
        }));
        // Returns 1 before the skin resolves. The real outcome is reported later by the callback.
        return 1;
    }

    public static int stop(class_2168 src, String targetName) {
        class_3222 target = findPlayer(src.method_9211(), targetName);
        if (target == null) {
            src.method_9213(VexText.literal("§cNo online player or bot named '" + targetName + "'"));
            return 0;
        }
        if (!NickManager.stop(target)) {
            src.method_9213(VexText.literal("§c" + targetName + " isn't nicked"));
            return 0;
        }
        src.method_9226(() -> VexText.literal("§a" + targetName + " is back to their real identity"), true);
        return 1;
    }

    /** Live player by current (possibly nicked) name or by their original pre-nick name. */
    private static class_3222 findPlayer(MinecraftServer server, String name) {
        for (class_3222 p : server.method_3760().method_14571()) {
            // Checks the current profile name first, then the entity name. The first online match
            // wins.
            if (p.method_7334().name().equalsIgnoreCase(name) || p.method_5820().equalsIgnoreCase(name)) {
                return p;
            }
            // originalName returns a name even for a stale record, so a superseded pre-nick name
            // still finds the player.
            String was = NickManager.originalName(p.method_5667());
            if (was != null && was.equalsIgnoreCase(name)) return p;
        }
        return null;
    }
}
