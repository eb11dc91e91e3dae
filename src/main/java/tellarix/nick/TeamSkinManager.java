package tellarix.nick;

import net.minecraft.server.MinecraftServer;

/**
 * Keeps a team's bots in the team's skin. No team carries a skin setting, so there is no team skin
 * to put on: the tick does no work.
 */
public final class TeamSkinManager {
    private TeamSkinManager() {}

    public static void onServerTick(MinecraftServer server) {
    }
}
