/*
 * Drives every settings front end through a started server and one shared client object: the login
 * version check, the client-mod screen whose clicks travel over play networking, the vanilla
 * dialog pages, the chest menus with the drawn panel and the anvil search, and also the
 * shield-disable cooldown settings and the bot view HUD. Players join over connections backed by
 * an embedded Netty channel, and the packets each player is sent are kept for last to read. A
 * modded join links the two networking sinks, so a client send is received by the server as coming
 * from that player, and server sends become client tasks that settle runs. Global settings and
 * teams are saved and restored around each test, and stop clears the static sinks and the client
 * fields that tests set.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11407;
import net.minecraft.class_11411;
import net.minecraft.class_11424;
import net.minecraft.class_11426;
import net.minecraft.class_11437;
import net.minecraft.class_11909;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1706;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2535;
import net.minecraft.class_243;
import net.minecraft.class_2598;
import net.minecraft.class_2720;
import net.minecraft.class_2856;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_3944;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_9334;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.bot.BotManager;
import tellarix.client.SettingsScreen;
import tellarix.client.SettingsUi;
import tellarix.gui.SettingsMenu;
import tellarix.gui.TellaRixSettingsMenu;
import tellarix.gui.menu.MenuPack;
import tellarix.net.SettingsClick;
import tellarix.net.SettingsNet;
import tellarix.net.SettingsSnapshot;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.team.TeamManager;

/** The settings screens of every kind of client, the menu pack, the shield cooldown and the bot view HUD. */
class SettingsUiTest {
    @TempDir
    static Path gameDir;
    @TempDir
    Path dir;
    MinecraftServer server;
    /**
     * One client object serves every test, which is why stop clears the fields the tests set on
     * it.
     */
    final class_310 client = class_310.method_1551();
    /**
     * Keeps each player's connection so that tests can feed inbound packets to it through
     * method_10770.
     */
    final Map<class_3222, class_2535> connections = new HashMap<>();
    private final Map<String, String> saved = new HashMap<>();

    @BeforeAll
    static void load() {
        ModLoad.ensure(gameDir);
        // Client entry points run only while no global client receiver is registered, so loading a
        // second time does not register the receivers again.
        if (ClientPlayNetworking.getGlobalReceivers().isEmpty()) {
            for (ClientModInitializer c : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
                c.onInitializeClient();
            }
        }
    }

    @BeforeEach
    void start() {
        // Recorded before the server starts, so restore puts back the values from before this
        // test.
        for (SettingsCli.Entry e : SettingsCli.entries(GameplaySettingsScope.global())) saved.put(e.key(), e.value());
        server = new MinecraftServer(dir);
        server.start();
        server.tick();
    }

    @AfterEach
    void stop() {
        server.stop();
        // The sinks are static; if they stayed set, a later test's sends would reach this test's
        // client and player.
        ServerPlayNetworking.sink = null;
        ClientPlayNetworking.sink = null;
        client.method_1507(null);
        client.field_1724 = null;
        client.field_1719 = null;
        saved.forEach((k, v) -> SettingsCli.set(GameplaySettingsScope.global(), k, v));
        TeamManager.replaceAll(List.of());
    }

    private class_3222 join(String name, boolean modded) {
        class_3222 p = new class_3222(server, server.getOverworld(), new GameProfile(UUID.randomUUID(), name));
        p.permissionLevel = 4;
        class_2535 c = new class_2535(class_2598.field_11941);
        // Activating the connection on an embedded channel and giving it a handshake address gives
        // it a pipeline context before the player connects.
        c.channelActive(new EmbeddedChannel(new ChannelInboundHandlerAdapter()).pipeline().firstContext());
        c.onHandshake("127.0.0.1", 25565);
        connections.put(p, c);
        server.method_3760().onPlayerConnect(c, p);
        // Only a modded join declares the client's receivers for the player and links the sinks;
        // the tests below join with modded false to get the dialog and chest menus.
        if (modded) {
            ServerPlayNetworking.declareReceivable(p, ClientPlayNetworking.getGlobalReceivers());
            // Server sends go to client.execute, and settle's runTasks call is what runs them on
            // the client.
            ServerPlayNetworking.sink = (to, payload) -> client.execute(() -> ClientPlayNetworking.receive(client, payload));
            // Client sends are always received as coming from the player of the most recent modded
            // join, because each modded join replaces this sink.
            ClientPlayNetworking.sink = payload -> ServerPlayNetworking.receive(p, payload);
        }
        return p;
    }

    private void settle() {
        // Three rounds of a server tick followed by the client's tasks, so exchanges that need a
        // few hand-offs between the two sides have finished before a test checks them.
        for (int i = 0; i < 3; i++) {
            server.tick();
            client.runTasks();
        }
    }

    private String value(String key) {
        return SettingsCli.currentValue(GameplaySettingsScope.global(), key);
    }

    /**
     * Scans every packet sent to the player and keeps the last one of the given type, or returns
     * null if none was sent.
     */
    private static <T> T last(class_3222 p, Class<T> type) {
        T found = null;
        for (Object o : p.field_13987.sentPackets) if (type.isInstance(o)) found = type.cast(o);
        return found;
    }

    // --- job 1: the login handshake ---

    @Test
    void loginSendsTheClientVersionAndAnOtherVersionIsLoggedAsAllowed() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is swapped for a buffer because the version message is checked in the logged
        // text; finally puts the stream back even when an assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            // Client and server share one loader here, so the override applies only while the
            // client answers the login query and is reverted right after.
            FabricLoader.getInstance().overrideVersion("tellarix", "0.9.0");
            ServerLoginNetworking.runLogin(server, (ch, q) -> ClientLoginNetworking.respond(client, ch, q));
            FabricLoader.getInstance().overrideVersion("tellarix", "1.0.0");
            assertTrue(log.toString().contains("TellaRix 0.9.0 (server is 1.0.0). Allowed"));
            log.reset();
            // A client that answers nothing is still asked on the version channel, and on that
            // channel alone, and no "joined with" line is logged for it.
            List<?> asked = ServerLoginNetworking.runLogin(server, (ch, q) -> null);
            assertEquals(List.of(TellaRix.VERSION_CHANNEL), asked);
            assertFalse(log.toString().contains("joined with"));
        } finally {
            System.setErr(err);
        }
    }

    // --- job 2: the client-mod screen ---

    private void clickPanel(int px, int py, int button, boolean shift) {
        SettingsScreen s = assertInstanceOf(SettingsScreen.class, client.field_1755);
        // Repeats the screen's layout: a 420 by 250 panel, scaled down but never up so that 10
        // pixels are left spare, then centred and rounded. On a 320 by 240 screen, scale is min(1,
        // 310/420, 230/250) = 0.738, left is round((320 - 310) / 2) = 5, and top is round((240 -
        // 184.5) / 2) = 28.
        float scale = Math.min(1f, Math.min((s.field_22789 - 10f) / 420, (s.field_22790 - 10f) / 250));
        float left = Math.round((s.field_22789 - 420 * scale) / 2f), top = Math.round((s.field_22790 - 250 * scale) / 2f);
        // Panel coordinates become screen coordinates through the same scale and offset; the
        // fourth value is 1 for a shift click and 0 otherwise.
        s.method_25402(new class_11909(left + px * scale, top + py * scale, button, shift ? 1 : 0), false);
        settle();
    }

    @Test
    void moddedClientGetsTheScreenAndRowClicksStepTheServerValue() {
        class_3222 p = join("Admin", true);
        SettingsCli.set(GameplaySettingsScope.global(), "attackrange", "3.0");
        p.field_13987.onCommand("tellarix settings");
        settle();
        class_332 g = new class_332();
        // The mouse position -1, -1 lies off the panel; the render collects every drawn string
        // into g.texts.
        client.field_1755.method_25394(g, -1, -1, 0);
        List<String> texts = g.texts.stream().map(class_332.Text::text).toList();
        // The fifth category is checked in its cut-off form, as it is drawn.
        for (String cat : List.of("Combat", "Survival", "Movement", "Server", "Techni...")) assertTrue(texts.contains(cat), cat);
        assertTrue(texts.contains("Attack Range"));
        // Row 3 of Combat is attackrange: shift-left steps big, right steps back.
        clickPanel(150, 68 + 3 * 26 + 5, 0, true);
        // From 3.0, the shift-left click adds the big step of 0.5.
        assertEquals("3.5", value("attackrange"));
        // A plain right click steps back by the small step: 3.5 becomes 3.4.
        clickPanel(150, 68 + 3 * 26 + 5, 1, false);
        assertEquals("3.4", value("attackrange"));
        // The server's latest send to the player must be a snapshot that already carries the new
        // value.
        SettingsSnapshot back = (SettingsSnapshot) ServerPlayNetworking.sent(p).get(ServerPlayNetworking.sent(p).size() - 1);
        assertTrue(back.rows().stream().anyMatch(r -> r.key().equals("attackrange") && r.value().equals("3.4")));
        // A non-op's click changes nothing.
        p.permissionLevel = 0;
        clickPanel(150, 68 + 3 * 26 + 5, 0, false);
        assertEquals("3.4", value("attackrange"));
    }

    @Test
    void aClickInATeamWindowChangesThatTeamOnly() {
        class_3222 p = join("Admin", true);
        TeamManager.create("Red");
        SettingsCli.set(GameplaySettingsScope.global(), "usecobwebs", "on");
        p.field_13987.onCommand("tellarix team Red settings");
        settle();
        // The click is passed to SettingsNet directly, as if it had arrived over the network;
        // Red's value ends up off while the global value stays on.
        SettingsNet.click(p, new SettingsClick("usecobwebs", true, false));
        assertEquals("on", value("usecobwebs"));
        assertEquals("off", SettingsCli.currentValue(GameplaySettingsScope.forTeam("Red"), "usecobwebs"));
    }

    @Test
    void clicksBesideTheListOrBelowItsLastRowHitNoRow() {
        List<SettingsClick> sent = new ArrayList<>();
        // A host that only records sends lets hit-testing be checked with no screen and no
        // network.
        SettingsUi ui = new SettingsUi(new SettingsUi.Host() {
            public void close() {}
            public void runCommand(String command) {}
            public void send(SettingsClick click) { sent.add(click); }
        }, SettingsNet.snapshot(GameplaySettingsScope.global(), "global"));
        // x 430 is right of the 420-wide panel; y = 68 + 6 * 26 + 1 is one pixel into a seventh
        // 26-pixel row slot counted from 68, past the last row.
        ui.clicked(430, 75, 0, false);
        ui.clicked(150, 68 + 6 * 26 + 1, 0, false);
        assertEquals(List.of(), sent);
        // The same y range 68 to 94 holds the first row, so x 150 and y 75 sends exactly one
        // click.
        ui.clicked(150, 75, 0, false);
        assertEquals(1, sent.size());
    }

    // --- job 3: the vanilla dialog ---

    /** Presses button n (1-based) of the last dialog, with the inputs' shown values changed by {@code typed}. */
    private class_11426 press(class_3222 p, int n, Map<String, Object> typed) {
        // Each press reads the newest dialog sent, so calls chain: the dialog one press returns is
        // the one the next press acts on.
        class_11426 d = (class_11426) last(p, class_11407.class).dialog().value();
        // The chosen button's additions tag is filled with one entry per input, as a client would
        // submit the shown values.
        class_2487 tag = d.actions().get(n - 1).action().get().additions().get().method_10707();
        for (class_11424 in : d.common().inputs()) {
            Object v = typed.get(in.key());
            // Checkbox inputs are always written, with the typed Boolean or else the box's initial
            // value; other inputs are written only when typed.
            if (in.control() instanceof class_11437 box) tag.method_10556(in.key(), v != null ? (Boolean) v : box.initial());
            else if (v != null) tag.method_10582(in.key(), (String) v);
        }
        // The filled tag goes back as an inbound packet under the button's action id, and settle
        // lets the server answer before the newest dialog is read.
        connections.get(p).method_10770(null, new class_11411(d.actions().get(n - 1).action().get().id(), Optional.of(tag)));
        settle();
        return (class_11426) last(p, class_11407.class).dialog().value();
    }

    @Test
    void vanillaDialogSavesAPageAndNextKeepsTheShownValues() {
        class_3222 p = join("Admin", false);
        SettingsCli.set(GameplaySettingsScope.global(), "targetbots", "off");
        p.field_13987.onCommand("tellarix settings");
        class_11426 home = (class_11426) last(p, class_11407.class).dialog().value();
        // Each home button shows a category and its row count, compared after the two-character
        // formatting codes are removed.
        assertEquals(List.of("Combat  10", "Survival  8", "Movement  6", "Server  12"), home.actions().subList(0, 4).stream()
                .map(b -> b.data().label().getString().replaceAll("\u00a7.", "")).toList());
        // On the home page, button 1 opens Combat, whose first input is targetbots.
        class_11426 combat = press(p, 1, Map.of());
        assertEquals("targetbots", combat.common().inputs().get(0).key());
        // On a category page, button 1 saves the page, here with attackrange typed as 4.5.
        press(p, 1, Map.of("attackrange", "4.5"));
        assertEquals("4.5", value("attackrange"));
        // Button 2 moves to the next page and also saves the checked box typed on the way out;
        // that page starts with usecobwebs.
        class_11426 page2 = press(p, 2, Map.of("targetbots", true));
        assertEquals("on", value("targetbots"));
        assertEquals("usecobwebs", page2.common().inputs().get(0).key());
    }

    @Test
    void theOldChestMenuOpensFromTheDialogAndItsClicksChangeSettings() {
        class_3222 p = join("Admin", false);
        SettingsCli.set(GameplaySettingsScope.global(), "targetbots", "off");
        p.field_13987.onCommand("tellarix settings");
        class_11426 home = (class_11426) last(p, class_11407.class).dialog().value();
        // The chest menu is opened by the home dialog's last button.
        press(p, home.actions().size(), Map.of());
        TellaRixSettingsMenu chest = assertInstanceOf(TellaRixSettingsMenu.class, p.field_7512);
        // A click on slot 0 turns targetbots from off to on, and that slot's item text is redrawn
        // to end with the new value.
        chest.method_7593(0, 0, class_1713.field_7790, p);
        assertEquals("on", value("targetbots"));
        assertTrue(chest.method_7611(0).method_7677().method_58694(class_9334.field_49631).getString().endsWith("on"));
    }

    // --- job 4: the team's chest menu, the drawn panel and the anvil search ---

    private void answerPack(class_3222 p, class_2856.class_2857 status) {
        // Answers the latest class_2720 packet sent to the player, by its id, with the given
        // status.
        class_2720 offer = last(p, class_2720.class);
        connections.get(p).method_10770(null, new class_2856(offer.id(), status));
        settle();
    }

    @Test
    void teamMenuStepsTheTeamAndTheAnvilSearchFiltersRows() {
        class_3222 p = join("Admin", false);
        TeamManager.create("Red");
        SettingsCli.set(GameplaySettingsScope.global(), "targetbots", "off");
        p.field_13987.onCommand("tellarix team Red settings");
        // After the decline, the plain chest menu opens for team Red.
        answerPack(p, class_2856.class_2857.DECLINED);
        SettingsMenu menu = assertInstanceOf(SettingsMenu.class, p.field_7512);
        // Slot 1 is targetbots here, since slot 0 opens the search; the click changes Red's value
        // and leaves the global value as it was.
        menu.method_7593(1, 0, class_1713.field_7790, p);
        assertEquals("on", SettingsCli.currentValue(GameplaySettingsScope.forTeam("Red"), "targetbots"));
        assertEquals("off", value("targetbots"));

        menu.method_7593(0, 0, class_1713.field_7790, p);
        class_1706 anvil = assertInstanceOf(class_1706.class, p.field_7512);
        // Typing web and taking slot 2 runs the search; the name in each result slot from 1 to 5
        // must contain web, ignoring case.
        anvil.method_7625("web");
        anvil.method_7593(2, 0, class_1713.field_7790, p);
        settle();
        SettingsMenu found = assertInstanceOf(SettingsMenu.class, p.field_7512);
        for (int slot : new int[] {1, 2, 3, 4, 5}) {
            String name = found.method_7611(slot).method_7677().method_58694(class_9334.field_49631).getString();
            assertTrue(name.toLowerCase().contains("web"), name);
        }
    }

    @Test
    void aPlayerWhoLoadsTheMenuPackGetsTheDrawnPanelOnce() throws Exception {
        class_3222 p = join("Admin", false);
        TeamManager.create("Red");
        p.field_13987.onCommand("tellarix team Red settings");
        class_2720 offer = last(p, class_2720.class);
        // The status packet is read on a network thread; it reaches the handler there and again on the server thread.
        Thread net = new Thread(() -> connections.get(p).method_10770(null, new class_2856(offer.id(), class_2856.class_2857.SUCCESSFULLY_LOADED)));
        net.start();
        net.join();
        settle();
        assertEquals(1, p.field_13987.sentPackets.stream().filter(o -> o instanceof class_3944).count());
        class_3944 open = last(p, class_3944.class);
        // The drawn panel travels in the title: at least one part has a font set and mentions Red.
        assertTrue(open.name().method_10855().stream().anyMatch(t -> t.method_10866().font() != null
                && t.getString().contains("Red")));
        // A search of only spaces is no search, in the drawn title as in the menu's clicks.
        p.field_7512.method_7593(0, 0, class_1713.field_7790, p);
        class_1706 anvil = assertInstanceOf(class_1706.class, p.field_7512);
        anvil.method_7625("   ");
        anvil.method_7593(2, 0, class_1713.field_7790, p);
        settle();
        // After the blank search, the newest class_3944 title still shows GENERAL and has no
        // RESULTS section.
        String title = last(p, class_3944.class).name().getString();
        assertTrue(title.contains("GENERAL") && !title.contains("RESULTS"), title);
        // A player who leaves is asked again next time.
        server.method_3760().remove(p);
        assertTrue(MenuPack.needsOffer(p));
        // Another pack's answer is not the menu pack's.
        class_3222 q = join("Bob", false);
        q.field_13987.onCommand("tellarix team Red settings");
        // A random id matches no offer this player was sent, so the decline is ignored and no menu
        // opens.
        connections.get(q).method_10770(null, new class_2856(UUID.randomUUID(), class_2856.class_2857.DECLINED));
        settle();
        assertEquals(null, q.field_7512);
    }

    // --- job 5: the shield-disable cooldown ---

    private int axeHitOnShield(class_3222 holder) {
        // Each holder gets a fresh attacker named after it, so several hits in one test never
        // reuse a name.
        class_3222 axe = join("Axe" + holder.method_5820(), false);
        holder.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
        holder.method_6019(class_1268.field_5810);
        // Several ticks pass while the shield is held, so the raised shield has started blocking
        // before the hit.
        for (int i = 0; i < 8; i++) server.tick();
        axe.method_5673(class_1304.field_6173, new class_1799(class_1802.DIAMOND_AXE));
        axe.field_13974.attackEntity(holder);
        // The holder's remaining shield cooldown in ticks, read right after the hit.
        return holder.method_7357().getCooldownLeft(class_1802.field_8255);
    }

    @Test
    void shieldCooldownSettingsSetTheDisableTimeAndBotsUseTheirOwn() {
        server.runCommand(server.method_3739(), "tellarix settings shieldcooldown 2");
        // A setting of 2 seconds gives 40 ticks, at 20 ticks a second.
        assertEquals(40, axeHitOnShield(join("Alice", false)));
        server.runCommand(server.method_3739(), "tellarix settings shieldcooldown -1");
        server.runCommand(server.method_3739(), "tellarix settings fastshield on");
        // With shieldcooldown at -1 and fastshield on, the hit leaves 50 ticks.
        assertEquals(50, axeHitOnShield(join("Carl", false)));
        server.runCommand(server.method_3739(), "tellarix team create Red");
        server.runCommand(server.method_3739(), "tellarix team Red add bot Bob");
        server.runCommand(server.method_3739(), "tellarix team Red settings shieldcooldown 1");
        // Bob's team sets 1 second, so the bot holder gets 20 ticks, while the global value stays
        // other than 1.0.
        assertEquals(20, axeHitOnShield(BotManager.spawn(server, "Bob", server.getOverworld(), new class_243(3.5, 0, 0.5))));
        assertNotEquals(value("shieldcooldown"), "1.0");
    }

    // --- job 6: the bot view HUD ---

    @Test
    void theHudNamesASpectatedBotButNotTheClientsOwnPlayer() {
        class_3222 p = join("Admin", true);
        class_3222 bob = BotManager.spawn(server, "Bob", server.getOverworld(), new class_243(3.5, 0, 0.5));
        // A client player is built for the joined player, and field_1719 first points at it, so
        // the HUD must draw nothing; it then points at bot Bob.
        client.field_1724 = new class_746(p.method_73183(), p.method_7334(), new class_634());
        client.field_1719 = client.field_1724;
        class_332 g = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(g, class_9779.ZERO);
        assertTrue(g.texts.isEmpty());
        client.field_1719 = bob;
        HudRenderCallback.EVENT.invoker().onHudRender(g, class_9779.ZERO);
        // The line gives the bot's name and its health, 20 HP for a bot that has just spawned.
        assertEquals(List.of("Viewing Bob  20 HP"), g.texts.stream().map(class_332.Text::text).toList());
    }
}
