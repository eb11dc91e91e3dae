package tellarix.nick;

import net.minecraft.server.MinecraftServer;

/**
 * Keeps a team's bots in the team's skin. A skin only shows once a skin service has signed it (see
 * {@link SkinStorage#getTexture}), and this build has no such service, so no team skin can be put
 * on: the tick does no work.
 */
public final class TeamSkinManager {
    private TeamSkinManager() {}

    public static void onServerTick(MinecraftServer server) {
    }
}
