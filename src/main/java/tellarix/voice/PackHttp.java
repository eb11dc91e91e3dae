package tellarix.voice;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.platform.Internals;

/**
 * Serves the voice pack over HTTP on the game port: a connection whose first bytes are
 * {@code "GET "} is answered here, every other connection goes on to the game untouched.
 */
public final class PackHttp {

    private static final String NAME = "tellarix_pack_http";
    /** {@code "GET "} read as one big-endian int. */
    private static final int GET = 0x47455420;
    /** Listening channels the acceptor hook was added to. */
    private static final List<Channel> HOOKED = new CopyOnWriteArrayList<>();

    private PackHttp() {}

    /** Hooks every listening channel of the server not hooked yet; cheap when all are. */
    public static void install(MinecraftServer server) {
        for (ChannelFuture future : List.copyOf(Internals.get().serverChannels(server))) {
            Channel channel = future.channel();
            if (!channel.isOpen() || channel.pipeline().get(NAME) != null) continue;
            channel.pipeline().addFirst(NAME, new Acceptor());
            HOOKED.add(channel);
        }
        HOOKED.removeIf(channel -> !channel.isOpen());
    }

    /** Where the player downloads the pack, or null when no address is configured or known. */
    public static String url(class_3222 player, String sha1, String packAddress) {
        String address = packAddress != null && !packAddress.isBlank()
                ? packAddress.strip() : Internals.get().joinAddress(player);
        return address == null ? null : "http://" + address + "/tellarix/" + sha1 + ".zip";
    }

    /** Unhooks the listening channels; connections already accepted finish as they are. */
    public static void stop() {
        for (Channel channel : HOOKED) {
            if (channel.isOpen() && channel.pipeline().get(NAME) != null) channel.pipeline().remove(NAME);
        }
        HOOKED.clear();
    }

    /** On the listening channel: puts a sniffer in front of each accepted connection's pipeline. */
    private static final class Acceptor extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (msg instanceof Channel child) child.pipeline().addFirst(NAME, new Sniffer());
            ctx.fireChannelRead(msg);
        }
    }

    /** Reads nothing itself: on an HTTP GET it adds the HTTP handlers, then steps aside either way. */
    private static final class Sniffer extends ByteToMessageDecoder {
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            int n = Math.min(4, in.readableBytes());
            // A shorter start that could still be "GET " waits for more bytes.
            if (n < 4 && "GET ".startsWith(in.toString(in.readerIndex(), n, StandardCharsets.US_ASCII))) return;
            ChannelPipeline pipeline = ctx.pipeline();
            if (n == 4 && in.getInt(in.readerIndex()) == GET) {
                pipeline.addAfter(ctx.name(), NAME + "_codec", new HttpServerCodec());
                pipeline.addAfter(NAME + "_codec", NAME + "_aggregator", new HttpObjectAggregator(8192));
                pipeline.addAfter(NAME + "_aggregator", NAME + "_serve", new Serve());
            }
            // The bytes read so far are handed on to the next handler as they are.
            pipeline.remove(this);
        }
    }

    /** Answers {@code GET /.../<sha1>.zip} with the current voice or menu pack, anything else with 404; then closes. */
    private static final class Serve extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            String path = new QueryStringDecoder(request.uri()).path();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] zip = VoiceLines.packBytes(name);
            if (zip == null) zip = tellarix.gui.menu.MenuPack.packBytes(name);
            FullHttpResponse response = zip == null
                    ? new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_FOUND)
                    : new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.wrappedBuffer(zip));
            response.headers()
                    .set(HttpHeaderNames.CONTENT_TYPE, zip == null ? "text/plain" : "application/zip")
                    .setInt(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes())
                    .set(HttpHeaderNames.CONNECTION, "close");
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
