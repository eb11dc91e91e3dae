package tellarix.fakeplayer.bot.connection;

import tellarix.fakeplayer.bot.BotPlayerActionPack;

/** Mixed into every {@code class_3222}: one action pack per player, made on first use. */
public interface ServerPlayerInterface {
    BotPlayerActionPack getActionPack();
}
