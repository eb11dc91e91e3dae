// Stand-in for Minecraft's ServerNetworkIo (intermediary class_3242): the server's listening channels; binds the game port on loopback (no game protocol).
package net.minecraft;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import net.minecraft.server.MinecraftServer;

/** Holds the futures of the server's listening channels; {@link #bind()} opens the game port. */
public class class_3242 {
    private final MinecraftServer server;
    /** The listening channels. */
    private final List<ChannelFuture> channels = Collections.synchronizedList(new ArrayList<>());

    /** The listening channels' event loop, made by {@link #bind()}. */
    private EventLoopGroup group;

    public class_3242(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Listens on 127.0.0.1 at {@code server-port} from the run directory's server.properties
     * (default 25565, 0 = any free port). Accepted connections get an empty pipeline: the stand-in
     * speaks no game protocol. A port that cannot be bound is reported and the server runs without.
     */
    public void bind() {
        int port = 25565;
        Path file = server.method_3831().resolve("server.properties");
        group = new MultiThreadIoEventLoopGroup(1, new DefaultThreadFactory("Server IO", true), NioIoHandler.newFactory());
        try {
            if (Files.exists(file)) {
                Properties props = new Properties();
                try (Reader in = Files.newBufferedReader(file)) { props.load(in); }
                port = Integer.parseInt(props.getProperty("server-port", "25565").strip());
            }
            channels.add(new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<Channel>() {
                        @Override
                        protected void initChannel(Channel channel) {}
                    })
                    .bind(InetAddress.getLoopbackAddress(), port).syncUninterruptibly());
        } catch (Exception e) {
            System.err.println("Failed to bind to port " + port + ": " + e);
        }
    }

    /** Registers a listening channel bound elsewhere. */
    public void addChannel(ChannelFuture future) {
        channels.add(future);
    }

    /** Closes every listening channel and the event loop they ran on. */
    public void stop() {
        synchronized (channels) {
            for (ChannelFuture f : channels) f.channel().close();
            channels.clear();
        }
        if (group != null) group.shutdownGracefully();
        group = null;
    }

    /** The port of the first listening channel, or -1 when none is bound. */
    public int port() {
        synchronized (channels) {
            return channels.isEmpty() ? -1 : ((java.net.InetSocketAddress) channels.get(0).channel().localAddress()).getPort();
        }
    }

    public MinecraftServer getServer() { return server; }
}
