/*
 * Runs the voicelines commands through a command source whose feedback method appends plain text
 * to said, so last() reads the newest reply. Reload reads clips off the server thread, so reload()
 * ticks until a new reply arrives. The test goes from no clips, to one clip written into kill/, to
 * the status report with voice lines off globally.
 */
package tellarix.voice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.BotSettings;
import tellarix.ModLoad;

class VoiceLinesCommandTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void loadMod() {
        ModLoad.ensure(gameDir);
    }

    @TempDir
    Path run;
    MinecraftServer server;
    final List<String> said = new ArrayList<>();

    private void run(String line) {
        // A fresh level-4 source at the origin for each command; overriding method_9226 records
        // every text passed to it, with section-sign codes removed.
        class_2168 src = new class_2168(server, server.getOverworld(), new class_243(0, 0, 0), null, 4, "Op") {
            @Override
            public void method_9226(Supplier<class_2561> text, boolean toOps) {
                said.add(text.get().getString().replaceAll("§.", ""));
            }
        };
        server.runCommand(src, line);
    }

    private String last() {
        return said.get(said.size() - 1);
    }

    /** Reloads by command and ticks until its done text arrives (the clips are read off-thread). */
    private String reload() throws InterruptedException {
        int before = said.size();
        run("tellarix voicelines reload");
        // Up to 500 rounds of one tick plus a 10 ms sleep; if no reply comes, last() returns
        // whatever reply came before.
        for (int i = 0; i < 500 && said.size() == before; i++) {
            server.tick();
            Thread.sleep(10);
        }
        return last();
    }

    @Test
    void voiceLinesReportAndReloadPicksUpANewClip() throws Exception {
        server = new MinecraftServer(run);
        // Turned off so the status report at the end must say voice lines are off globally.
        BotSettings.voiceLines = false;
        assertTrue(reload().startsWith("[TellaRix] No voice line clips yet. Put .ogg files in tellarix_voicelines/spawn"));
        // A single file in kill/, so the next reload must count spawn 0, fight 0, kill 1.
        Files.write(VoiceLines.folder(server).resolve("kill/gg.ogg"), new byte[] {'O', 'g', 'g', 'S', 0});
        assertTrue(reload().startsWith("[TellaRix] Loaded 1 voice line clip(s): spawn 0, fight 0, kill 1"));
        run("tellarix voicelines");
        assertTrue(last().startsWith("[TellaRix] Voice lines are off globally"));
        assertTrue(last().contains(" 1 clip(s): spawn 0, fight 0, kill 1"));
    }
}
