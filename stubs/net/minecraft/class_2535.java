// Stand-in for Minecraft's ClientConnection (intermediary class_2535): a connection's channel, packet listener and outgoing packets.
package net.minecraft;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import java.net.SocketAddress;

/** One end of a player connection; packets go to the channel when one is set. */
public class class_2535 {
    private final class_2598 side;
    /** The netty channel, null until one is attached. */
    private Channel channel;
    private class_2547 packetListener;
    private boolean open = true;
    private boolean autoRead = true;

    public class_2535(class_2598 side) {
        this.side = side;
    }

    public class_2598 getSide() { return side; }

    public Channel getChannel() { return channel; }

    public class_2547 getPacketListener() { return packetListener; }

    public boolean isOpen() { return open; }

    /** The remote address of the channel, or null without one. */
    public SocketAddress getAddress() {
        return channel == null ? null : channel.remoteAddress();
    }

    /** channelActive: the connection's channel has opened. */
    public void channelActive(ChannelHandlerContext context) {
        channel = context.channel();
    }

    /** Handshake: the client's first packet, naming the host and port it typed to join (no login phase follows here). */
    public void onHandshake(String address, int port) {}

    /** tryDisableAutoRead. */
    public void method_10757() {
        autoRead = false;
        if (channel != null) channel.config().setAutoRead(false);
    }

    public boolean isAutoRead() { return autoRead; }

    /** Sends a packet, flushing at once. */
    public void send(class_2596<?> packet) {
        method_52906(packet, null, true);
    }

    /** send: writes the packet to the channel, when there is an open one. */
    public void method_52906(class_2596<?> packet, ChannelFutureListener listener, boolean flush) {
        if (channel == null || !channel.isOpen()) return;
        var future = flush ? channel.writeAndFlush(packet) : channel.write(packet);
        if (listener != null) future.addListener(listener);
    }

    /** handleDisconnection: marks the connection closed. */
    public void method_10768() {
        open = false;
    }

    /** Closes the connection. */
    public void disconnect(class_2561 reason) {
        if (channel != null) channel.close();
        method_10768();
    }

    /** setInitialPacketListener. */
    public void method_52912(class_2547 listener) {
        this.packetListener = listener;
    }

    /** transitionInbound: switches to a new protocol phase and its listener. */
    public <T extends class_2547> void method_56330(class_9127<T> state, T listener) {
        this.packetListener = listener;
    }

    /** channelRead0: hands an incoming packet to the current listener; a packet re-queued for the server thread ends here. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void method_10770(ChannelHandlerContext context, class_2596 packet) {
        try {
            if (open && packetListener != null) packet.method_11054(packetListener);
        } catch (class_8609.OffThreadException queued) {
            // handled on the server thread
        }
    }
}
