// Stand-in for Minecraft's ServerCommonNetworkHandler (intermediary class_8609): packets and messages sent to a player, latency, common incoming packets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.server.MinecraftServer;

/** The server's side of a connection in any phase; records what is sent to the client. */
public abstract class class_8609 implements class_2547 {
    /** Every packet sent to the client, oldest first. */
    public final List<class_2596<?>> sentPackets = new ArrayList<>();
    /** Every chat or system message sent to the player, oldest first. */
    public final List<class_2561> sentMessages = new ArrayList<>();
    /** Called for every message sent to the player; may be null. */
    public Consumer<class_2561> messageListener;
    /** Packets the client sent that this handler processed, oldest first. */
    public final List<class_2596<?>> receivedPackets = new ArrayList<>();
    protected final MinecraftServer server;
    protected final class_2535 connection;
    /** Round-trip time in milliseconds, shown in the tab list. */
    private int latency;

    protected class_8609(MinecraftServer server, class_2535 connection) {
        this.server = server;
        this.connection = connection;
    }

    /** sendPacket: records the packet and writes it to the connection. */
    public void method_14364(class_2596<?> packet) {
        sentPackets.add(packet);
        if (connection != null) connection.send(packet);
    }

    /** Records a chat or system message for the player and tells the listener. */
    public void sendMessage(class_2561 message) {
        sentMessages.add(message);
        if (messageListener != null) messageListener.accept(message);
    }

    /**
     * onResourcePackStatus: notes the client's answer to a pack offer. Off the server thread the packet is
     * queued for the server thread and the call leaves by {@link OffThreadException}, as vanilla's does.
     */
    public void method_52395(class_2856 packet) {
        if (!server.method_18854()) {
            server.execute(() -> method_52395(packet));
            throw OffThreadException.INSTANCE;
        }
        receivedPackets.add(packet);
    }

    /** Ends the network thread's pass over a packet that was queued for the server thread. */
    public static final class OffThreadException extends RuntimeException {
        public static final OffThreadException INSTANCE = new OffThreadException();

        private OffThreadException() {
            super(null, null, false, false);
        }
    }

    /** onCustomClickAction: notes a dialog's custom click; handling is left to listeners of the call. */
    public void method_71953(class_11411 packet) {
        receivedPackets.add(packet);
    }

    public int getLatency() { return latency; }

    public class_2535 getConnection() { return connection; }

    public MinecraftServer getServer() { return server; }

    /** Drops the connection. */
    public void disconnect(class_2561 reason) {
        if (connection != null) connection.disconnect(reason);
    }
}
