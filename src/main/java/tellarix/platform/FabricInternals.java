/*
 * Implements Internals for Fabric by casting game objects to accessor and mixin interfaces and
 * forwarding each call, so shared code reaches fields and methods it could not otherwise touch
 * through one object. The class holds no state, and most methods are a single cast and delegate,
 * while simulation distance and chunk lookup add their own logic. Settings traffic goes through
 * Fabric's ServerPlayNetworking. An instance must be passed to Internals.install before
 * Internals.get is called.
 */
package tellarix.platform;

import com.mojang.authlib.GameProfile;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_10707;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2535;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_3193;
import net.minecraft.class_3204;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3242;
import net.minecraft.class_3898;
import net.minecraft.class_4076;
import net.minecraft.class_8563;
import net.minecraft.server.MinecraftServer;

import tellarix.fakeplayer.bot.BotPlayerActionPack;
import tellarix.fakeplayer.bot.connection.ClientConnectionInterface;
import tellarix.fakeplayer.bot.connection.ServerPlayerInterface;
import tellarix.fakeplayer.mixin.ChunkMapAccessor;
import tellarix.fakeplayer.mixin.EntityAccessor;
import tellarix.fakeplayer.mixin.LivingEntityAccessor;
import tellarix.fakeplayer.mixin.PlayerAccessor;
import tellarix.fakeplayer.mixin.ServerCommonPacketListenerImplAccessor;
import tellarix.fakeplayer.mixin.ServerConnectionListenerAccessor;
import tellarix.net.SettingsSnapshot;
import tellarix.voice.JoinAddresses;

/** Fabric backend. */
public final class FabricInternals implements Internals {
    /* ===== core ===== */
    @Override
    public void setConnectionChannel(class_2535 c, Channel ch) {
        ((ClientConnectionInterface) c).setChannel(ch);
    }

    @Override
    public void setGameProfile(class_1657 p, GameProfile prof) {
        ((PlayerAccessor) p).setGameProfile(prof);
    }

    @Override
    public class_3898.class_3208 trackedEntity(class_3898 cm, int id) {
        // Looks the id up in the chunk map's entity map and casts the value to the tracked-entity
        // type.
        return (class_3898.class_3208) ((ChunkMapAccessor) cm).getEntityMap().get(id);
    }

    @Override
    public void detectEquipmentUpdates(class_1309 e) {
        ((LivingEntityAccessor) e).invokeDetectEquipmentUpdates();
    }

    @Override
    public boolean checkTotemDeathProtection(class_1309 e, class_1282 d) {
        return ((LivingEntityAccessor) e).invokeCheckTotemDeathProtection(d);
    }

    @Override
    public void playSecondaryHurtSound(class_1309 e, class_1282 d) {
        ((LivingEntityAccessor) e).invokePlaySecondaryHurtSound(d);
    }

    /**
     * Source and stamp are written together so the two fields always describe the same hit.
     */
    @Override
    public void setLastDamage(class_1309 e, class_1282 s, long t) {
        ((LivingEntityAccessor) e).setLastDamageSource(s);
        ((LivingEntityAccessor) e).setLastDamageStamp(t);
    }

    @Override
    public void disableBlocking(class_10707 blocksAttacks, class_3218 world, class_1309 entity, float seconds, class_1799 stack, class_1309 attacker) {
        // Only world, entity, seconds and stack are forwarded to method_67200.
        blocksAttacks.method_67200(world, entity, seconds, stack);
    }

    @Override
    public BotPlayerActionPack actionPack(class_3222 p) {
        return ((ServerPlayerInterface) p).getActionPack();
    }

    /**
     * Latency lives on the player's packet listener in field_13987, not on the player.
     */
    @Override
    public void setLatency(class_3222 p, int ms) {
        ((ServerCommonPacketListenerImplAccessor) p.field_13987).setLatency(ms);
    }

    /* ===== discretionary ===== */

    @Override
    public class_1322 sprintSpeedModifier() {
        return LivingEntityAccessor.tellarix$sprintModifier();
    }

    @Override
    public void setBotSimulationDistance(class_3222 bot, int newDistance, boolean changed) {
        // Acts only when the caller reports a change and the bot is in a class_3218 level;
        // otherwise the call does nothing.
        if (changed && bot.method_51469() instanceof class_3218 level) {
            // Remove and re-add the bot at its current section so the distance manager picks up the change
            class_3204 dm = level.method_14178().field_17254.method_17263();
            // Both calls use the same section so the bot is removed from and re-added at one
            // position.
            class_4076 at = bot.method_14232();
            dm.method_14051(at, bot);
            dm.method_14048(at,bot);
            return;
        }
    }

    /**
     * Packs the coordinates into the chunk map's long key; masking stops a negative x from
     * sign-extending into z, so cx=1, cz=-1 gives 0xFFFFFFFF00000001.
     */
    @Override
    public class_2818 fullChunkNow(class_3218 level, int cx, int cz) {
        // Chunk position packed with x in the low and z in the high 32 bits
        long key = ((long) cx & 0xFFFFFFFFL) | (((long) cz & 0xFFFFFFFFL) << 32);
        class_3193 holder = ((ChunkMapAccessor) level.method_14178().field_17254).invokeGetVisibleChunkIfPresent(key);
        // ChunkStatus.FULL = class_2806.field_12803
        if (holder == null || holder.method_14005() > class_8563.method_51829(class_2806.field_12803)) {
            // A holder level numerically above the level derived from FULL means the chunk is not
            // loaded to full, so no chunk is returned.
            return null;
        }
        // Returns null unless the FULL result is already a class_2818.
        return holder.method_60463(class_2806.field_12803) instanceof class_2818 chunk ? chunk : null;
    }

    @Override
    public boolean onGroundNoBlocks(class_1297 entity) {
        return ((EntityAccessor) entity).getOnGroundNoBlocks();
    }

    @Override
    public void setOnGroundNoBlocks(class_1297 entity, boolean value) {
        ((EntityAccessor) entity).setOnGroundNoBlocks(value);
    }

    /* ===== client settings and networking ===== */

    @Override
    public boolean hasSettingsClient(class_3222 p) {
        // Returns true only when the client has registered the SettingsSnapshot.TYPE channel.
        return ServerPlayNetworking.canSend(p, SettingsSnapshot.TYPE);
    }

    @Override
    public void sendSettings(class_3222 p, SettingsSnapshot s) {
        ServerPlayNetworking.send(p, s);
    }

    @Override
    public List<ChannelFuture> serverChannels(MinecraftServer server) {
        class_3242 l = server.method_3787();
        // method_3787 can be null, and that case yields an empty immutable list instead of a cast
        // failure.
        return l == null ? List.of() : ((ServerConnectionListenerAccessor) l).tellarix$channels();
    }

    @Override
    public String joinAddress(class_3222 p) {
        // Takes the connection's method_48107 value and hands it to JoinAddresses.of.
        return JoinAddresses.of(p.field_13987.method_48107());
    }
}
