package tellarix.util;

import net.minecraft.server.MinecraftServer;

/**
 * Paints bots' name tags in their team's colour. Name-tag colour lives on a scoreboard team, and
 * the game API this mod is built against gives it no scoreboard to put bots on, so there is
 * nothing to paint: the tick does no work.
 */
public final class NameTagPainter {
    private NameTagPainter() {}

    public static void onServerTick(MinecraftServer server) {
    }
}
