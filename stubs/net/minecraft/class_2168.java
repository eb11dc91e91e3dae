// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, where, with what permission level, and where its replies go.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * An immutable command source. Replies go to the source's player ({@code method_64398}) when its entity is a
 * {@link class_3222}, otherwise to System.out; a silent source sends nothing.
 */
public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_243 position;
    private final class_1297 entity;
    private final int level;
    private final String name;
    private final boolean silent;

    public class_2168(MinecraftServer server, class_3218 world, class_243 pos, class_1297 entity, int permissionLevel, String name) {
        this(server, world, pos, entity, permissionLevel, name, false);
    }

    private class_2168(MinecraftServer server, class_3218 world, class_243 pos, class_1297 entity, int level, String name, boolean silent) {
        this.server = server;
        this.world = world;
        this.position = pos;
        this.entity = entity;
        this.level = level;
        this.name = name;
        this.silent = silent;
    }

    /** withPosition. */
    public class_2168 method_9208(class_243 pos) {
        return new class_2168(server, world, pos, entity, level, name, silent);
    }

    /** withWorld. */
    public class_2168 method_9227(class_3218 world) {
        return new class_2168(server, world, position, entity, level, name, silent);
    }

    /** withSilent: a copy that sends no feedback or errors. */
    public class_2168 method_9217() {
        return new class_2168(server, world, position, entity, level, name, true);
    }

    /** withLevel. */
    public class_2168 method_9206(int level) {
        return new class_2168(server, world, position, entity, level, name, silent);
    }

    /** getServer. */
    public MinecraftServer method_9211() {
        return server;
    }

    /** getWorld. */
    public class_3218 method_9225() {
        return world;
    }

    /** getPosition. */
    public class_243 method_9222() {
        return position;
    }

    /** getEntity: the entity running the command, or null for the console. */
    public class_1297 method_9228() {
        return entity;
    }

    /** getPlayer: the entity if it is a player, else null. */
    public class_3222 method_44023() {
        return entity instanceof class_3222 p ? p : null;
    }

    /** getName. */
    public String method_9214() {
        return name;
    }

    /** The permission level, 0 to 4. */
    public int getPermissionLevel() {
        return level;
    }

    /** hasPermissionLevel. */
    public boolean method_9259(int required) {
        return level >= required;
    }

    /** isSilent. */
    public boolean isSilent() {
        return silent;
    }

    /**
     * sendFeedback: sends the message to this source; with {@code broadcastToOps} also to every other online
     * player of level 2 or more, as gray italic "[name: message]".
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (silent) return;
        class_2561 text = feedback.get();
        output(text);
        if (broadcastToOps && server != null) {
            class_2561 relay = class_2561.method_43470("[" + name + ": ").method_10852(text).method_27693("]")
                    .method_27695(class_124.field_1080, class_124.field_1056);
            for (class_3222 op : server.method_3760().method_14571()) {
                if (op != entity && op.permissionLevel >= 2) op.method_64398(relay);
            }
        }
    }

    /** sendError: sends the message in red. */
    public void method_9213(class_2561 message) {
        if (silent) return;
        output(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }

    private void output(class_2561 text) {
        if (entity instanceof class_3222 player) {
            player.method_64398(text);
        } else {
            System.out.println(text.getString());
        }
    }
}
