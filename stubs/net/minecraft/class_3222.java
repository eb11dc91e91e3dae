// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player on a server, with its network handler, interaction manager, permissions and messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.server.MinecraftServer;

/** A player on a server. Dead players stay in the world until {@link #respawn()}. */
public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** interactionManager. */
    public final class_3225 field_13974;
    /** networkHandler: set when the player joins through the player manager. */
    public class_3244 field_13987;
    /** Operator level, 0 for a plain player, 4 for a full operator. */
    public int permissionLevel;
    private final class_2985 advancementTracker = new class_2985(this);

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        this.field_13974 = new class_3225(this);
        method_5814(0.5, world.getGroundLevel(), 0.5);
    }

    public MinecraftServer getServer() { return server; }

    /** getServerWorld. */
    public class_3218 method_51469() { return (class_3218) method_73183(); }

    @Override
    public class_1934 getGameMode() { return field_13974.method_14257(); }

    /** Switches game mode; false when it already was that mode. */
    public boolean changeGameMode(class_1934 mode) {
        if (field_13974.method_14257() == mode) return false;
        field_13974.setGameMode(mode);
        return true;
    }

    /** getCommandSource: a source at the player, with the player's permission level. */
    public class_2168 method_64396() {
        return new class_2168(server, method_51469(), method_73189(), this, permissionLevel, method_7334().name());
    }

    /** openHandledScreen: opens the screen and tells the client, with its title. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        OptionalInt id = super.method_17355(factory);
        if (id.isPresent() && field_13987 != null) {
            field_13987.method_14364(new class_3944(id.getAsInt(), field_7512.method_17358(), factory.method_5476()));
        }
        return id;
    }

    /** sendMessage: a system message in chat. */
    public void method_64398(class_2561 message) {
        method_7353(message, false);
    }

    /** sendMessage: to chat, or the action bar when {@code overlay}; recorded on the network handler. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (field_13987 != null) field_13987.sendMessage(message);
    }

    /** getWatchedSection: the chunk section the player stands in. */
    public class_4076 method_14232() {
        return class_4076.method_18680(this);
    }

    /** getAdvancementTracker. */
    public class_2985 method_14236() { return advancementTracker; }

    /** Tells everyone how the player died. */
    @Override
    public void method_6078(class_1282 source) {
        if (isDeathMarked()) return;
        super.method_6078(source);
        class_1297 killer = source.getAttacker();
        String text = method_7334().name() + (killer != null && killer != this
                ? " was slain by " + killer.method_5477().getString() : " died");
        server.method_3760().broadcast(class_2561.method_43470(text));
    }

    /** Players stay in the world while dead. */
    @Override
    protected void updatePostDeath() {
        deathTime++;
    }

    /** Brings a dead player back at the world's origin with full health and food. */
    public void respawn() {
        revive();
        deathTime = 0;
        clearStatusEffects();
        setAbsorptionAmount(0);
        method_7344().setFoodLevel(20);
        method_7344().setSaturationLevel(5);
        method_18800(0, 0, 0);
        teleport(0.5, method_51469().getGroundLevel(), 0.5);
        field_6008 = 0;
        setAir(getMaxAir());
    }
}
