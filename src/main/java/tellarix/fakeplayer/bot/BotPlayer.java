package tellarix.fakeplayer.bot;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2598;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.BotManager;
import tellarix.compat.McCompat;
import tellarix.fakeplayer.bot.connection.BotClientConnection;
import tellarix.nick.NickManager;
import tellarix.nick.SkinStorage;
import tellarix.platform.Internals;
import tellarix.util.BotIdentity;
import tellarix.util.WebDetect;
import tellarix.voice.VoiceLines;
import tellarix.when.WhenTriggers;

/**
 * A server-side fake player on a socket-less {@link BotClientConnection}: listed like a player,
 * ticked by its world, driven by its action pack. A lethal hit is settled here through the
 * {@link Internals} hooks (a totem in hand saves it, else it dies).
 */
public class BotPlayer extends class_3222 {
    private static volatile boolean saveNoAccount = true;

    protected BotPlayer(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(server, world, profile);
    }

    /** Makes the bot {@code name} at {@code pos} in {@code world}, tagged, and joins it to the server. */
    public static BotPlayer spawn(MinecraftServer server, String name, class_3218 world, class_243 pos) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        BotPlayer bot = new BotPlayer(server, world, new GameProfile(id, name));
        bot.teleport(pos.field_1352, pos.field_1351, pos.field_1350);
        McCompat.tags(bot).add(BotIdentity.TAG);
        server.method_3760().onPlayerConnect(new BotClientConnection(class_2598.field_11941), bot);
        Internals.get().setOnGroundNoBlocks(bot, false);
        return bot;
    }

    /** Takes the bot out of the player list and its world. */
    public void despawn() {
        Internals.get().actionPack(this).stopAll();
        method_51469().method_8503().method_3760().remove(this);
        if (!method_31481()) method_31472();
    }

    /**
     * Whether {@code BotPersistence} also saves bots that have no Minecraft account (every bot until
     * real skins are fetched). On by default; the stop hook turns it on before the last save.
     */
    public static void saveNoAccount(boolean on) {
        saveNoAccount = on;
    }

    public static boolean savesNoAccount() {
        return saveNoAccount;
    }

    /** Bots made here have no account: their uuid is the offline one for their name. */
    public boolean hasAccount() {
        return false;
    }

    /**
     * Puts on the signed skin of the account {@code accountName}, fetched from the profile service, keeping
     * the current (maybe nicked) name; viewers see the bot anew. Completes false when there is no such account.
     */
    public CompletableFuture<Boolean> forceLoadSkin(String accountName) {
        MinecraftServer server = method_51469().method_8503();
        return SkinStorage.accountTexture(server, accountName).thenApplyAsync(tex -> {
            if (tex == null || method_31481()) return false;
            NickManager.apply(this, method_7334().name(), tex);
            return true;
        }, server);
    }

    /** True while the bot's box is inside a cobweb, which slows it. */
    public boolean stuckInBlock() {
        return WebDetect.touchingWeb(this);
    }

    /** Applies the action pack, then ticks as a player; keeps equipment and ground state in sync. */
    @Override
    public void method_5773() {
        Internals in = Internals.get();
        if (method_5805()) in.actionPack(this).onUpdate();
        super.method_5773();
        if (method_31481()) return;
        in.detectEquipmentUpdates(this);
        in.setOnGroundNoBlocks(this, method_24828() && method_73183().method_8320(method_23312()).method_26215());
    }

    /**
     * A hit that would kill is taken here: the damage is stamped, a totem in either hand saves the
     * bot (equipment re-synced, hurt sound), else it dies. Hits that cannot kill outright (blocked,
     * during the hurt cooldown, resisted or absorbed) go through the player's own damage.
     */
    @Override
    public boolean damage(class_1282 source, float amount) {
        boolean lethal = method_5805() && !method_68878() && !isInvulnerable() && !source.bypassesInvulnerability()
                && field_6008 <= 10 && !isBlockingAgainst(source) && !method_6059(class_1294.RESISTANCE)
                && amount >= method_6032() + method_6067();
        if (!lethal) {
            boolean hurt = super.damage(source, amount);
            if (hurt) hurtBy(source);
            return hurt;
        }
        Internals in = Internals.get();
        float before = method_6032();
        // The stand-in stamps damage with the entity's age.
        in.setLastDamage(this, source, field_6012);
        field_6008 = 20;
        field_6235 = 10;
        class_1297 from = source.getSource() != null ? source.getSource() : source.getAttacker();
        if (from != null && from != this) takeKnockback(0.4, from.method_23317() - method_23317(), from.method_23321() - method_23321());
        setAbsorptionAmount(0);
        setHealth(0);
        McCompat.triggerEntityHurtPlayer(this, source, amount, before, false);
        hurtBy(source);
        if (in.checkTotemDeathProtection(this, source)) {
            in.detectEquipmentUpdates(this);
            in.playSecondaryHurtSound(this, source);
            WhenTriggers.totemPop(this);
            VoiceLines.say(this, VoiceLines.Event.TOTEM_POP);
        } else {
            method_6078(source);
        }
        return true;
    }

    private void hurtBy(class_1282 source) {
        if (source.getAttacker() instanceof class_1309 who && who != this)
            BotManager.notifyBotHurtBy(method_7334().name(), who.method_5477().getString());
    }

    /** Dies as a player; a bot waits for no respawn screen. */
    @Override
    public void method_6078(class_1282 source) {
        if (isDeathMarked()) return;
        super.method_6078(source);
        Internals.get().clearRespawnWait(this);
    }
}
