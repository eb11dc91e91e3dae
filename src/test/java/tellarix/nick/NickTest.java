/*
 * Tests the nick commands on the bot Alice against two local HTTP services: SignService signs
 * skins, and ProfileService knows the account steve. setUp writes the mod's skins config pointing
 * at both services, connects a level-4 Admin whose connection records replies, and spawns Alice.
 * Tests then run nick commands as Admin and read Alice's profile name and signed textures
 * property. Skin lookups finish off the server thread, so tests poll with tickUntil.
 */
package tellarix.nick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.minecraft.class_2535;
import net.minecraft.class_2598;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import skinweb.ProfileService;
import skinweb.SignService;
import tellarix.TellaRix;
import tellarix.bot.BotManager;
import tellarix.ModLoad;

class NickTest {
    @TempDir
    Path run;
    MinecraftServer server;
    class_3222 admin;
    SignService signer;
    ProfileService profiles;

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void loadMod() {
        ModLoad.ensure(gameDir);
    }

    @BeforeEach
    void setUp() throws Exception {
        signer = SignService.start(0);
        profiles = ProfileService.start(0, List.of("steve"));
        server = new MinecraftServer(run);
        // Set here for code that reads the server statically, and cleared again in tearDown.
        TellaRix.SERVER = server;
        SkinStorage.ensureFolders(server);
        Files.writeString(run.resolve("tellarix_skins.json"),
                "{\"skinService\": \"" + signer.base() + "\", \"profileService\": \"" + profiles.base() + "/\"}");
        admin = new class_3222(server, server.getOverworld(), new GameProfile(UUID.randomUUID(), "Admin"));
        admin.permissionLevel = 4;
        server.method_3760().onPlayerConnect(new class_2535(class_2598.field_11941), admin);
        run("tellarix spawn Alice 0 0 0");
    }

    @AfterEach
    void tearDown() {
        BotManager.killAll(server);
        signer.stop();
        profiles.stop();
        TellaRix.SERVER = null;
    }

    private void run(String line) {
        server.runCommand(admin.method_64396(), line);
    }

    private class_3222 alice() {
        return BotManager.resolveTrackedBotPlayer(server, "Alice");
    }

    private String lastMessage() {
        List<?> sent = admin.field_13987.sentMessages;
        // Strips each section sign together with the next character, leaving plain text.
        return sent.isEmpty() ? "" : admin.field_13987.sentMessages.get(sent.size() - 1).getString().replaceAll("§.", "");
    }

    /** Ticks until {@code done}, for up to 5 s (skins resolve off the server thread). */
    private void tickUntil(BooleanSupplier done) throws InterruptedException {
        // Each round is one tick plus a 10 ms sleep that gives the off-thread work time; the final
        // assert fails the test if done never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            server.tick();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The decoded textures value the bot wears now, or null. */
    private String textures() {
        // Returns the first textures property only; it must be signed, and its value is Base64 of
        // UTF-8 text that tests search for a URL or profile name.
        for (Property p : alice().method_7334().properties().get("textures")) {
            assertNotNull(p.signature());
            return new String(Base64.getDecoder().decode(p.value()), StandardCharsets.UTF_8);
        }
        return null;
    }

    @Test
    void nickRenamesInThePlayerListAndStopBringsTheNameBack() {
        run("tellarix nick Alice Zed");
        // After the nick, lookup by Zed finds a player and lookup by Alice finds none.
        assertNotNull(server.method_3760().method_14566("Zed"));
        assertNull(server.method_3760().method_14566("Alice"));
        // Stop is addressed by the nick, not by the bot's own name.
        run("tellarix nick stop Zed");
        assertEquals("Alice", alice().method_7334().name());
    }

    @Test
    void nicksWithASpaceOrAnotherPlayersNameAreRefused() {
        run("tellarix nick Alice \"Ze d\"");
        assertTrue(lastMessage().contains("letters/digits/underscores"));
        // Lower-case "admin" clashes with the connected Admin, so the clash check ignores case.
        run("tellarix nick Alice admin");
        assertTrue(lastMessage().contains("already another player's"));
        assertEquals("Alice", alice().method_7334().name());
    }

    @Test
    void aSkinFileIsSignedOnceAndWornWithTheNick() throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(3, 4, 0xff336699);
        // A 64x64 PNG with one set pixel is saved as tellarix_skins/steve.png; the first nick gets
        // it signed, and the signer's base address shows up in the texture URL.
        ImageIO.write(img, "png", run.resolve("tellarix_skins/steve.png").toFile());
        run("tellarix nick Alice Zed steve");
        tickUntil(() -> textures() != null);
        assertEquals("Zed", alice().method_7334().name());
        assertTrue(textures().contains(signer.base() + "/texture/"));
        // With the signer stopped, a second nick with the same skin must still get textures, so
        // the first signing is reused.
        signer.stop();
        run("tellarix nick Alice Kay steve");
        tickUntil(() -> alice().method_7334().name().equals("Kay") && textures() != null);
        assertTrue(lastMessage().contains("with skin steve"));
    }

    @Test
    void withoutTheFileABotTakesTheAccountSkinElseKeepsTheNameOnly() throws Exception {
        run("tellarix nick Alice Zed steve");
        tickUntil(() -> textures() != null);
        // With no steve.png on disk, the textures come from the profile service's steve account.
        assertTrue(textures().contains("\"profileName\":\"steve\""));
        run("tellarix nick stop Zed");
        // Neither a file nor an account exists for 'nobody', so the nick applies but leaves no
        // textures.
        run("tellarix nick Alice Kay nobody");
        tickUntil(() -> lastMessage().startsWith("No skin 'nobody.png'"));
        assertEquals("Kay", alice().method_7334().name());
        assertNull(textures());
    }

    @Test
    void aNickedBotStillTakesItsAttackerAsTarget() {
        run("tellarix nick Alice Zed");
        admin.field_13974.attackEntity(alice());
        // The attack target is still recorded under the bot's own name Alice after the nick.
        assertEquals(admin, BotManager.getAttackTarget("Alice"));
    }
}
