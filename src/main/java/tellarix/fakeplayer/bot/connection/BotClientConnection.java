/*
 * Gives bots a connection object with no network behind it. The constructor installs an in-memory
 * channel through Internals.setConnectionChannel. The overridden methods with empty bodies return
 * at once, including the one taking a packet, a listener and a flush flag. Inbound messages are
 * handed to the superclass handling through channelRead0.
 */
package tellarix.fakeplayer.bot.connection;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.ReferenceCountUtil;

import net.minecraft.class_2535;
import net.minecraft.class_2547;
import net.minecraft.class_2596;
import net.minecraft.class_2598;
import net.minecraft.class_9127;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

import tellarix.platform.Internals;

public class BotClientConnection extends class_2535 {
   /**
    * Each name gets a ChannelDuplexHandler, which passes every event on unchanged, so the pipeline
    * holds handlers under these names.
    */
   private static final String[] VANILLA_HANDLERS = new String[]{"timeout", "splitter", "decoder", "prepender", "encoder", "unbundler", "bundler", "packet_handler"};
   public BotClientConnection(class_2598 flow) {
      super(flow);
      Internals.get().setConnectionChannel(this, botChannel());
   }
   // an in-memory channel that drops every outgoing message
   private static EmbeddedChannel botChannel() {
      EmbeddedChannel ch = new FakeChannel();
      // Added first, so it sits at the head of the pipeline. Outbound writes pass through the
      // later pass-through handlers and end here. Each message is released so its reference count
      // drops, and trySuccess completes the write promise.
      ch.pipeline().addLast("tellarix_sink", new ChannelOutboundHandlerAdapter() {
         public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
            ReferenceCountUtil.release(msg);
            promise.trySuccess();
         }
      });
      for(String name : VANILLA_HANDLERS) {
         ch.pipeline().addLast(name, new ChannelDuplexHandler());
      }
      return ch;
   }
   public void method_10757() {
   }
   public void method_52906(@NonNull class_2596<?> packet, @Nullable ChannelFutureListener channelFutureListener, boolean flush) {
   }
   public void method_10768() {
   }
   public void method_52912(@NonNull class_2547 packetListener) {
   }
   protected void channelRead0(ChannelHandlerContext context, Object msg) throws Exception {
      // Casts every inbound message to a packet, so a message of any other type throws
      // ClassCastException.
      super.method_10770(context, (class_2596) msg);
   }
   public <T extends class_2547> void method_56330(@NonNull class_9127<T> protocolInfo, @NonNull T packetListener) {
   }
   /**
    * Empty subclass that gives the channel a type of its own.
    */
   static final class FakeChannel extends EmbeddedChannel {
   }
}
