package tellarix.gui;

import java.util.function.Consumer;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.i18n.VexText;

/**
 * An anvil used as a text prompt: the player types into the rename field and takes the output to
 * confirm; closing the anvil any other way cancels. Nothing can be taken out of it.
 */
final class SearchAnvilMenu extends class_1706 {

    private static final int OUTPUT = 2;

    private final MinecraftServer server;
    private final Consumer<String> onDone;
    private final Runnable onCancel;
    private boolean finished;

    private SearchAnvilMenu(int syncId, class_1661 inv, MinecraftServer server, Consumer<String> onDone, Runnable onCancel) {
        super(syncId, inv);
        this.server = server;
        this.onDone = onDone;
        this.onCancel = onCancel;
        class_1799 paper = new class_1799(class_1802.field_8407);
        paper.method_57379(class_9334.field_49631, VexText.literal(""));
        field_22480.method_5447(0, paper);
    }

    /** Opens the prompt titled {@code title}; the typed text goes to {@code onDone}, a close to {@code onCancel}. */
    static void open(class_3222 player, MinecraftServer server, String title, Consumer<String> onDone, Runnable onCancel) {
        player.method_17355(new class_747((id, inv, p) -> new SearchAnvilMenu(id, inv, server, onDone, onCancel),
                class_2561.method_43470(title)));
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 action, class_1657 player) {
        // Only the output answers; every other click is swallowed so the paper stays put.
        if (slotId != OUTPUT || finished) return;
        finished = true;
        String text = field_7774;
        player.method_7346();
        // Runs after the close has finished, so the menu it opens is not closed with this one.
        server.execute(() -> onDone.accept(text));
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        if (finished) return;
        finished = true;
        server.execute(onCancel);
    }
}
