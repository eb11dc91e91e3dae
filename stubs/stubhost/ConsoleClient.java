// Stand-in for the game client of the console player: shows on the console what the server sends it (chat, container
// screens, dialogs, pack offers) and turns console lines into that client's clicks and answers. In client mode it is
// also the mod's client host: the client entrypoints, the login and play channels, the screens they open and the HUD.
package stubhost;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11407;
import net.minecraft.class_11411;
import net.minecraft.class_11424;
import net.minecraft.class_11426;
import net.minecraft.class_11435;
import net.minecraft.class_11437;
import net.minecraft.class_11442;
import net.minecraft.class_11444;
import net.minecraft.class_11519;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1706;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_2487;
import net.minecraft.class_2535;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2720;
import net.minecraft.class_2734;
import net.minecraft.class_2856;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_3944;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9053;
import net.minecraft.class_9139;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

/**
 * Console lines it takes (anything else is a command): {@code slot <n> [right] [shift]}, {@code rename <text>},
 * {@code close}, {@code pack yes|no}, {@code dialog <button> [key=value ...]}; in client mode also
 * {@code mouse <x> <y> [right] [shift]}, {@code scroll <dy>}, {@code type <text>} and {@code key <code>}.
 */
final class ConsoleClient {
    private final MinecraftServer server;
    private final boolean modded;
    private final class_310 client = class_310.method_1551();
    private class_3222 player;
    private class_2535 connection;
    private volatile class_11426 dialog;
    private volatile class_2720 offer;
    private volatile class_2561 menuTitle;
    private String lastMenu = "";
    private String lastHud = "";
    private boolean redraw;

    ConsoleClient(MinecraftServer server, boolean modded) {
        this.server = server;
        this.modded = modded;
    }

    /** Client mode: the mod's client entrypoints run, as the client host runs them at start. */
    void initClient() {
        for (ClientModInitializer init : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            init.onInitializeClient();
        }
    }

    /** This client's answer to a login query: the mod's in client mode; none without the mod. */
    class_2540 answerLogin(net.minecraft.class_2960 channel, class_2540 query) {
        return modded ? ClientLoginNetworking.respond(client, channel, query) : null;
    }

    /** The player has joined: server packets come here; in client mode the play channels and commands are joined. */
    void joined(class_3222 player, class_2535 connection, io.netty.channel.Channel channel) {
        this.player = player;
        this.connection = connection;
        channel.pipeline().addFirst(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                if (msg instanceof class_2596<?> packet) shown(packet);
                promise.setSuccess();
            }
        });
        if (!modded) return;
        ServerPlayNetworking.declareReceivable(player, ClientPlayNetworking.getGlobalReceivers());
        ServerPlayNetworking.sink = (to, payload) -> {
            if (to != player) return;
            class_8710 copy = through(PayloadTypeRegistry.playS2C(), payload);
            client.execute(() -> ClientPlayNetworking.receive(client, copy));
        };
        // The server's receivers run where the network thread would run them: here.
        ClientPlayNetworking.sink = payload -> ServerPlayNetworking.receive(player, through(PayloadTypeRegistry.playC2S(), payload));
        class_634 handler = new class_634();
        handler.commandSink = command -> server.execute(() -> server.runCommand(player.method_64396(), command));
        client.field_1724 = new class_746(player.method_73183(), player.method_7334(), handler);
        client.field_1719 = client.field_1724;
    }

    /** A payload as the other side reads it: written with its codec and read back. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_8710 through(PayloadTypeRegistry registry, class_8710 payload) {
        class_9139 codec = registry.get(payload.method_56479());
        class_2540 buf = new class_2540(Unpooled.buffer());
        codec.encode(buf, payload);
        return (class_8710) codec.decode(buf);
    }

    /** Handles a console line meant for the client; false when it is a command. */
    boolean handle(String line) {
        try {
            return handle(line, line.split(" +"));
        } catch (RuntimeException e) {
            System.out.println("[client] Cannot do '" + line + "': " + e);
            return true;
        }
    }

    private boolean handle(String line, String[] w) {
        boolean right = line.contains(" right"), shift = line.contains(" shift");
        switch (w[0]) {
            case "slot" -> {
                int slot = Integer.parseInt(w[1]);
                server.execute(() -> {
                    if (player.field_7512 != null) player.field_7512.method_7593(slot, right ? 1 : 0,
                            shift ? class_1713.field_7794 : class_1713.field_7790, player);
                });
            }
            case "rename" -> {
                String text = line.length() > 6 ? line.substring(6).strip() : "";
                server.execute(() -> {
                    if (player.field_7512 instanceof class_1706 anvil) anvil.method_7625(text);
                });
            }
            case "close" -> {
                server.execute(player::method_7346);
                if (modded) client.execute(() -> client.method_1507(null));
            }
            case "pack" -> answerPack(w.length > 1 && w[1].equals("yes"));
            case "dialog" -> press(w);
            case "mouse", "scroll", "type", "key" -> {
                if (!modded) return false;
                double a = w[0].equals("type") ? 0 : Double.parseDouble(w[1]), b = w[0].equals("mouse") ? Double.parseDouble(w[2]) : 0;
                String text = line.length() > 5 ? line.substring(5) : "";
                client.execute(() -> screenInput(w[0], a, b, text, right, shift));
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private void screenInput(String kind, double a, double b, String text, boolean right, boolean shift) {
        class_437 screen = client.field_1755;
        if (screen == null) return;
        switch (kind) {
            case "mouse" -> screen.method_25402(new class_11909(a, b, right ? 1 : 0, shift ? 1 : 0), false);
            case "scroll" -> screen.method_25401(0, 0, 0, a);
            case "type" -> text.codePoints().forEach(c -> screen.method_25400(new class_11905(c, 0)));
            default -> screen.method_25404(new class_11908((int) a, 0, 0));
        }
        redraw = true;
    }

    /** Runs a command as this client's player: through the client's connection in client mode. */
    void command(String command) {
        if (modded) client.execute(() -> client.field_1724.field_3944.method_45730(command));
        else server.execute(() -> server.runCommand(player.method_64396(), command));
    }

    /** Runs {@code task} on the server after the commands given so far, which in client mode pass the client first. */
    void afterCommands(Runnable task) {
        if (modded) client.execute(() -> server.execute(task));
        else server.execute(task);
    }

    /** Accepting downloads the offered pack from the server and checks its hash, as the game does. */
    private void answerPack(boolean yes) {
        class_2720 o = offer;
        if (o == null) {
            System.out.println("[client] No pack was offered.");
            return;
        }
        offer = null;
        if (!yes) {
            status(o, class_2856.class_2857.DECLINED);
            return;
        }
        status(o, class_2856.class_2857.ACCEPTED);
        try {
            HttpResponse<byte[]> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(o.url())).build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            String sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(r.body()));
            boolean ok = r.statusCode() == 200 && sha1.equals(o.hash());
            System.out.println("[client] Pack download: HTTP " + r.statusCode() + ", " + r.body().length + " bytes, hash "
                    + (ok ? "matches" : "does not match"));
            if (!ok) {
                status(o, class_2856.class_2857.FAILED_DOWNLOAD);
                return;
            }
            status(o, class_2856.class_2857.DOWNLOADED);
            status(o, class_2856.class_2857.SUCCESSFULLY_LOADED);
        } catch (Exception e) {
            System.out.println("[client] Pack download failed: " + e);
            status(o, class_2856.class_2857.FAILED_DOWNLOAD);
        }
    }

    /** A status answer, read by the server's connection on this (network) thread. */
    private void status(class_2720 o, class_2856.class_2857 s) {
        connection.method_10770(null, new class_2856(o.id(), s));
    }

    /** Presses button {@code n} of the dialog shown, sending its action with every input's value. */
    private void press(String[] w) {
        class_11426 d = dialog;
        int n = w.length > 1 ? Integer.parseInt(w[1]) : 0;
        if (d == null || n < 1 || n > d.actions().size()) {
            System.out.println("[client] No such dialog button.");
            return;
        }
        class_11519 button = d.actions().get(n - 1);
        if (button.action().isEmpty()) return;
        Map<String, String> typed = new TreeMap<>();
        for (int i = 2; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            if (eq > 0) typed.put(w[i].substring(0, eq), w[i].substring(eq + 1));
        }
        class_2487 payload = button.action().get().additions().map(class_2487::method_10707).orElseGet(class_2487::new);
        for (class_11424 input : d.common().inputs()) {
            String v = typed.get(input.key());
            if (input.control() instanceof class_11437 box) {
                payload.method_10556(input.key(), v != null ? v.equals(box.onTrue()) || v.equals("true") : box.initial());
            } else {
                payload.method_10582(input.key(), v != null ? v : initial(input));
            }
        }
        dialog = null;
        connection.method_10770(null, new class_11411(button.action().get().id(), Optional.of(payload)));
    }

    private static String initial(class_11424 input) {
        if (input.control() instanceof class_11444 text) return text.initial();
        if (input.control() instanceof class_11442 options) {
            for (class_11442.class_11443 e : options.entries()) if (e.initial()) return e.id();
            return options.entries().isEmpty() ? "" : options.entries().get(0).id();
        }
        return "";
    }

    /** A packet the server sent this client. */
    private void shown(class_2596<?> packet) {
        if (packet instanceof class_3944 open) {
            menuTitle = open.name();
        } else if (packet instanceof class_11407 show && show.dialog().value() instanceof class_11426 d) {
            dialog = d;
            printDialog(d);
        } else if (packet instanceof class_2720 o) {
            offer = o;
            System.out.println("[client] Resource pack offered: " + plain(o.prompt().map(class_2561::getString).orElse(""))
                    + " (" + o.url() + "); answer with 'pack yes' or 'pack no'.");
        } else if (packet instanceof class_2734 camera && modded) {
            // The client's own player has the id of the server's player; any other id is looked up in the world.
            class_1297 viewed = camera.entityId() == player.method_5628() ? client.field_1724
                    : player.method_73183().getEntityById(camera.entityId());
            if (viewed != null) client.execute(() -> client.field_1719 = viewed);
        } else if (packet instanceof class_9053) {
            System.out.println("[client] Resource pack removed.");
        }
    }

    private static void printDialog(class_11426 d) {
        System.out.println("[dialog] " + plain(d.common().title().getString()));
        d.common().body().forEach(b -> {
            if (b instanceof class_11435 text) System.out.println("[dialog]   " + plain(text.contents().getString()).replace("\n", " / "));
        });
        for (class_11424 input : d.common().inputs()) {
            String kind = input.control() instanceof class_11437 box ? (box.initial() ? "on" : "off") : initial(input);
            System.out.println("[dialog]   input " + input.key() + " = " + kind);
        }
        for (int i = 0; i < d.actions().size(); i++) {
            System.out.println("[dialog]   button " + (i + 1) + ": " + plain(d.actions().get(i).data().label().getString()));
        }
    }

    /** After each server tick: prints the container screen when it opened, changed or closed. */
    void watchMenu() {
        class_1703 menu = player == null ? null : player.field_7512;
        StringBuilder sb = new StringBuilder();
        if (menu != null) {
            sb.append("[menu] ").append(title(menuTitle)).append('\n');
            for (class_1735 slot : menu.field_7761) {
                if (slot.field_7871 instanceof class_1661 || !slot.method_7681()) continue;
                class_2561 name = slot.method_7677().method_58694(class_9334.field_49631);
                String shown = plain(name != null ? name.getString() : slot.method_7677().toString()).strip();
                if (shown.isEmpty()) continue;
                sb.append("[menu]   slot ").append(slot.field_7874).append(": ").append(shown);
                class_9290 lore = slot.method_7677().method_58694(class_9334.field_49632);
                if (lore != null) lore.lines().forEach(l -> sb.append(" | ").append(plain(l.getString())));
                sb.append('\n');
            }
        }
        String now = sb.toString();
        if (now.equals(lastMenu)) return;
        System.out.print(now.isEmpty() ? "[menu] closed\n" : now);
        lastMenu = now;
    }

    /** A title as text; a panel drawn into it is shown row by row, each at its font's row. */
    private static String title(class_2561 title) {
        if (title == null) return "";
        Map<String, List<String>> rows = new TreeMap<>((a, b) -> Integer.compare(Integer.parseInt(a), Integer.parseInt(b)));
        for (class_2561 part : title.method_10855()) {
            var font = part.method_10866().font();
            String text = plain(part.getString().replace("\ue305", "[on]").replace("\ue306", "[off]")
                    .replace("\ue303", ">")).strip();
            if (font == null || text.isEmpty()) continue;
            String path = font.method_12832();
            rows.computeIfAbsent(path.substring(path.lastIndexOf('y') + 1), k -> new ArrayList<>()).add(text);
        }
        if (rows.isEmpty()) return plain(title.getString());
        StringBuilder sb = new StringBuilder("panel");
        rows.forEach((y, parts) -> sb.append("\n[menu]   y=").append(y).append(": ").append(String.join("  ", parts)));
        return sb.toString();
    }

    /** Text without colour codes and without the pack's private-use glyphs. */
    private static String plain(String s) {
        return s.replaceAll("\u00a7.", "").replaceAll("[\ue000-\uf8ff]", "");
    }

    /** Client mode, on the client thread: runs queued client work and draws the screen after anything changed. */
    void clientFrame() {
        try {
            frame();
        } catch (RuntimeException e) {
            // A failing frame is reported and the client goes on, as the game's crash screen would not.
            e.printStackTrace();
        }
    }

    /** With no screen open the HUD is drawn; what it draws is printed when that changes. */
    private void hud() {
        class_332 context = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(context, class_9779.ZERO);
        String now = String.join("  ", context.texts.stream().map(class_332.Text::text).toList());
        if (now.equals(lastHud)) return;
        System.out.println(now.isEmpty() ? "[hud] cleared" : "[hud] " + now);
        lastHud = now;
    }

    private void frame() {
        class_437 before = client.field_1755;
        boolean ran = client.runTasks() > 0;
        class_437 screen = client.field_1755;
        if (screen != before && screen == null) System.out.println("[screen] closed");
        if (screen == null) {
            hud();
            return;
        }
        if (!(ran || redraw || screen != before)) return;
        redraw = false;
        class_332 context = new class_332();
        screen.method_25394(context, -1, -1, 0f);
        HudRenderCallback.EVENT.invoker().onHudRender(context, class_9779.ZERO);
        Map<Integer, List<class_332.Text>> rows = new TreeMap<>();
        for (class_332.Text t : context.texts) rows.computeIfAbsent(Math.round(t.y()), k -> new ArrayList<>()).add(t);
        System.out.println("[screen] " + screen.method_25440().getString());
        rows.forEach((y, texts) -> {
            StringBuilder sb = new StringBuilder("[screen] y=" + y + ":");
            texts.stream().sorted((a, b) -> Float.compare(a.x(), b.x()))
                    .forEach(t -> sb.append("  ").append(Math.round(t.x())).append(' ').append(t.text()));
            System.out.println(sb);
        });
    }
}
