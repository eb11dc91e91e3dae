/*
 * Hooks NullTicks.serverTick onto the end of each server tick and checks that a task scheduled 3
 * ticks ahead runs on the third tick, not before, and that nothing is pending afterwards.
 */
package tellarix.nullsys;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.platform.FabricPlatform;

class NullTicksTest {
    @Test
    void scheduledTaskRunsOnTheServerTickItIsDue(@TempDir Path run) {
        new FabricPlatform().onEndServerTick(NullTicks::serverTick);
        MinecraftServer server = new MinecraftServer(run);
        AtomicInteger ran = new AtomicInteger();
        NullTicks.later(server, 3, ran::incrementAndGet);
        server.tick();
        server.tick();
        assertEquals(0, ran.get());
        server.tick();
        assertEquals(1, ran.get());
        assertEquals(0, NullTicks.pending());
    }
}
