package tellarix.fakeplayer.bot.connection;

import io.netty.channel.Channel;

/** Mixed into every {@code class_2535} connection, so a socket-less bot connection can carry a channel. */
public interface ClientConnectionInterface {
    void setChannel(Channel channel);
}
