// Stand-in for Minecraft's CommandManager (intermediary class_2170): owns the command dispatcher and fires command registration.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

/** Builds the dispatcher and lets mods register into it as soon as it exists. */
public class class_2170 {
    /** GAMEMASTERS_CHECK: permission level 2 (operators who may use game-changing commands). */
    public static final int field_31839 = 2;

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        net.minecraft.server.command.VanillaCommands.register(dispatcher);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_5364.DEDICATED);
    }

    /** getDispatcher. */
    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** literal. */
    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument. */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** requirePermissionLevel. */
    public static class_12095 method_71774(int level) {
        return new class_12095(level);
    }

    /**
     * executeWithPrefix: runs {@code command} (a leading '/' is dropped) as {@code source}. A syntax or command
     * error is sent to the source and gives 0, as does any other failure.
     */
    public int method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }

    /** RegistrationEnvironment: which kind of server the commands are registered for. */
    public enum class_5364 {
        ALL, DEDICATED, INTEGRATED
    }
}
