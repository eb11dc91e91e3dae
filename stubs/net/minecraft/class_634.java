// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the client's play connection; records the chat commands it sends.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Commands sent to the server, in order, without the leading slash. */
public class class_634 {
    public final List<String> sentCommands = new ArrayList<>();
    /** Launcher hook: the server end that runs the sent commands; null when not connected. */
    public volatile Consumer<String> commandSink;

    /** sendChatCommand. */
    public void method_45730(String command) {
        sentCommands.add(command);
        Consumer<String> out = commandSink;
        if (out != null) out.accept(command);
    }
}
