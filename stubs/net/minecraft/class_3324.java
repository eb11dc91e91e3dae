// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the online player list, joins, leaves and broadcasts.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

/** The players online on a server. */
public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** Lists the player, gives it a play network handler on the connection, adds it to its world, fires JOIN. */
    public void onPlayerConnect(class_2535 connection, class_3222 player) {
        if (players.contains(player)) return;
        class_3244 handler = new class_3244(server, connection, player);
        connection.method_52912(handler);
        players.add(player);
        player.unsetRemoved();
        player.method_51469().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, null, server);
    }

    /** Unlists the player and takes it out of its world, firing DISCONNECT. */
    public void remove(class_3222 player) {
        if (!players.remove(player)) return;
        if (player.field_13987 != null) ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        player.method_5650(class_1297.class_5529.field_27001);
    }

    /** getPlayer by name, ignoring case. */
    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.method_7334().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** getPlayer by uuid. */
    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    /** getPlayerList. */
    public List<class_3222> method_14571() {
        return Collections.unmodifiableList(players);
    }

    /** sendToAll. */
    public void method_14581(class_2596<?> packet) {
        for (class_3222 p : new ArrayList<>(players)) if (p.field_13987 != null) p.field_13987.method_14364(packet);
    }

    /** Sends a system message to every player. */
    public void broadcast(class_2561 message) {
        for (class_3222 p : new ArrayList<>(players)) p.method_64398(message);
    }

    public MinecraftServer getServer() { return server; }
}
