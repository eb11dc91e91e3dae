// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): the play-phase handler of a player's connection.
package net.minecraft;

import java.net.SocketAddress;
import net.minecraft.server.MinecraftServer;

/** Server side of a player in the play phase. */
public class class_3244 extends class_8609 {
    /** player. */
    public class_3222 field_14140;

    public class_3244(MinecraftServer server, class_2535 connection, class_3222 player) {
        super(server, connection);
        this.field_14140 = player;
        player.field_13987 = this;
    }

    /** getConnectionAddress. */
    public SocketAddress method_48107() {
        return connection == null ? null : connection.getAddress();
    }

    /** A chat command typed by the player, run as the player. */
    public void onCommand(String command) {
        server.runCommand(field_14140.method_64396(), command);
    }
}
