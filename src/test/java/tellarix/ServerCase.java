/*
 * Gives each job test a fresh server in its own temporary folder, started before every test and
 * stopped after it, while the mod is loaded only once per class. Subclasses reach that server and
 * its overworld through the fields, and drive them with join, run, tick and fill.
 */
package tellarix;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2535;
import net.minecraft.class_2598;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import tellarix.team.TeamManager;

/** A started server per test, with the mod loaded once as the launcher loads it, and the helpers the job tests share. */
abstract class ServerCase {
    /**
     * Static so that loadMod has a folder before any instance exists; JUnit shares it across the
     * class, unlike dir, which is new for each test.
     */
    @TempDir
    static Path gameDir;
    @TempDir
    Path dir;
    MinecraftServer server;
    class_3218 world;

    @BeforeAll
    static void loadMod() {
        ModLoad.ensure(gameDir);
    }

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(dir);
        server.start();
        world = server.getOverworld();
    }

    /**
     * Teams are reached statically and outlive each server, so they are emptied here or the next
     * test would start with this test's teams.
     */
    @AfterEach
    void stopServer() {
        server.stop();
        TeamManager.replaceAll(List.of());
    }

    /** An op player joined at {@code (x, y, z)}. */
    class_3222 join(String name, double x, double y, double z) {
        class_3222 p = new class_3222(server, world, new GameProfile(UUID.randomUUID(), name));
        p.permissionLevel = 4;
        server.method_3760().onPlayerConnect(new class_2535(class_2598.field_11941), p);
        // The position is set after the connect call, so the given coordinates are the last
        // placement applied here.
        p.method_5814(x, y, z);
        return p;
    }

    /** Runs a command as the server. */
    int run(String line) {
        return server.runCommand(server.method_3739(), line);
    }

    /**
     * Advances the server one tick at a time; a zero or negative n runs no tick.
     */
    void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    void fill(class_2248 block, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (class_2338 p : class_2338.method_10097(new class_2338(x1, y1, z1), new class_2338(x2, y2, z2)))
            world.method_8501(p.method_10062(), block.method_9564());
    }
}
