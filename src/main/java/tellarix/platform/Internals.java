package tellarix.platform;

import com.mojang.authlib.GameProfile;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.util.List;

import net.minecraft.class_10707;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2535;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3898;
import net.minecraft.server.MinecraftServer;

import tellarix.fakeplayer.bot.BotPlayerActionPack;
import tellarix.net.SettingsSnapshot;

public interface Internals {
    static Internals get() {
        // Reads the volatile field once so the null check and the return use the same instance.
        Internals i = Holder.INSTANCE;
        // Thrown on every call until install has run.
        if (i == null) throw new IllegalStateException("[TellaRix] Internals not installed");
        return i;
    }

    static void install(Internals internals) {
        // Rejecting null means an installed backend can be replaced but never cleared.
        if (internals == null) throw new IllegalArgumentException("internals");
        // The volatile write makes the new backend visible to threads calling get afterwards; a
        // second install replaces the first.
        Holder.INSTANCE = internals;
    }

    /** Holds the installed implementation. */
    final class Holder { static volatile Internals INSTANCE; private Holder() {} }

    /* ===== core ===== */
    void setConnectionChannel(class_2535 connection, Channel channel);
    void setGameProfile(class_1657 player, GameProfile profile);
    class_3898.class_3208 trackedEntity(class_3898 chunkMap, int entityId);
    void detectEquipmentUpdates(class_1309 entity);
    boolean checkTotemDeathProtection(class_1309 entity, class_1282 source);
    void playSecondaryHurtSound(class_1309 entity, class_1282 source);
    void setLastDamage(class_1309 entity, class_1282 source, long gameTime);
    void disableBlocking(class_10707 blocksAttacks, class_3218 world, class_1309 entity, float seconds, class_1799 stack, class_1309 attacker);
    BotPlayerActionPack actionPack(class_3222 player);
    void setLatency(class_3222 player, int ms);

    /* ===== discretionary ===== */

    /** No-op by default. */
    default void setAffectsSpawning(class_3222 bot, boolean v) {}

    /** No-op by default. */
    default void setBotSimulationDistance(class_3222 bot, int distance, boolean changed) {}

    /** Null by default. */
    default class_1322 sprintSpeedModifier() { return null; }

    /**
     * Default asks the chunk source directly. */
    default class_2818 fullChunkNow(class_3218 level, int cx, int cz) {
        // No status check is made here, unlike the Fabric override that returns null below full
        // status.
        return level.method_14178().method_21730(cx, cz);
    }

    /** Fabric-only. Throws elsewhere. */
    default boolean onGroundNoBlocks(class_1297 entity) {
        // Callers need a backend that overrides both accessors, as FabricInternals does.
        throw new UnsupportedOperationException("onGroundNoBlocks is Fabric-only");
    }
    default void setOnGroundNoBlocks(class_1297 entity, boolean value) {
        throw new UnsupportedOperationException("onGroundNoBlocks is Fabric-only");
    }

    /* ===== client settings and networking ===== */

    /** Whether the player can receive settings snapshots; false by default. */
    default boolean hasSettingsClient(class_3222 player) { return false; }

    /** Push the snapshot to the player; no-op by default. */
    default void sendSettings(class_3222 player, SettingsSnapshot snap) {}

    /** Netty channel futures of the server listener; empty by default. */
    default List<ChannelFuture> serverChannels(MinecraftServer server) {
        // The returned list is immutable, so callers must not add to it.
        return List.of();
    }

    /** Join address of the player's connection; null by default. */
    default String joinAddress(class_3222 player) { return null; }

    /** No-op by default. */
    default void clearRespawnWait(class_3222 bot) {}
}
