// Stand-in for Minecraft's ServerWorld (intermediary class_3218): the server's world, its players, chunk manager and particles.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

/** A world run by a server. */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private class_3215 chunkManager;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() { return server; }

    /** getPlayers: the server players in this world. */
    @Override
    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : getEntities()) if (e instanceof class_3222 p) out.add(p);
        return out;
    }

    /** getChunkManager. */
    public class_3215 method_14178() {
        if (chunkManager == null) chunkManager = new class_3215(this);
        return chunkManager;
    }

    @Override
    protected void onEntityAdded(class_1297 entity) {
        method_14178().field_17254.method_18701(entity);
    }

    @Override
    protected void onEntityRemoved(class_1297 entity) {
        super.onEntityRemoved(entity);
        method_14178().field_17254.method_18716(entity);
    }

    /** spawnParticles for every player; returns how many players are close enough to see them. */
    public <T extends class_2394> int method_65096(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        recordEffect("particle", String.valueOf(particle), x, y, z);
        int seen = 0;
        for (class_3222 p : method_18456()) if (p.method_5649(x, y, z) < 32 * 32) seen++;
        return seen;
    }

    /** spawnParticles for one viewer: true when the viewer is in this world and in range (512 when forced, else 32). */
    public <T extends class_2394> boolean method_14166(class_3222 viewer, T particle, boolean force, double x, double y, double z,
                                                      int count, double dx, double dy, double dz, double speed) {
        return method_14166(viewer, particle, force, false, x, y, z, count, dx, dy, dz, speed);
    }

    /** spawnParticles for one viewer, with the important flag. */
    public <T extends class_2394> boolean method_14166(class_3222 viewer, T particle, boolean force, boolean important,
                                                      double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (viewer.method_51469() != this) return false;
        double range = force ? 512 : 32;
        if (viewer.method_5649(x, y, z) >= range * range) return false;
        recordEffect("particle", String.valueOf(particle), x, y, z);
        return true;
    }
}
