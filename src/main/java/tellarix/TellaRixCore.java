package tellarix;

import net.minecraft.class_3222;

import tellarix.access.PlayerBlocklist;
import tellarix.bot.BotManager;
import tellarix.bot.BotPersistence;
import tellarix.command.TellaRixCommand;
import tellarix.compat.McCompat;
import tellarix.extensions.ExtensionPuller;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.i18n.VexText;
import tellarix.kit.KitManager;
import tellarix.name.NamePoolStorage;
import tellarix.nick.SkinStorage;
import tellarix.panel.ControlPanel;
import tellarix.platform.Platform;
import tellarix.stats.Stats;

/**
 * Loader-neutral setup: wires the bot systems onto the installed
 * {@link Platform}.
 */
public final class TellaRixCore {

    private TellaRixCore() {}

    public static void init() {
        // Platform.get() needs an installed platform, so the loader entry point must call
        // Platform.install before init.
        Platform p = Platform.get();

        // Make sure the extensions config exists.
        ExtensionPuller.ensureConfig();

        TellaRixCommand.register();

        /* Note player block use and entity attacks for ExplosionRules. */
        p.onPlayerUseBlock((sp, pos) -> tellarix.util.ExplosionRules.note(sp, net.minecraft.class_243.method_24953(pos)));
        // This is one of two attack listeners; the second one below is registered separately and
        // both are added.
        p.onPlayerAttackEntity((attacker, target) -> tellarix.util.ExplosionRules.note(attacker, target.method_73189()));

        /* Tell a bot which player hit it. */
        p.onPlayerAttackEntity((attacker, target) -> {
            // Only player entities carrying the "tellarix" tag count as bots here.
            if (target instanceof class_3222 botPlayer
                    && McCompat.tags(botPlayer).contains("tellarix")) {
                BotManager.notifyBotHurtBy(
                    botPlayer.method_5477().getString(),
                    attacker.method_5477().getString());
            }
        });

        /* Item use: team horn summons, orbital-strike rods and kit potions. */
        p.onPlayerUseItem((sp, hand, stack) -> {
            tellarix.team.TeamHornSummon.onUseItem(sp, stack);

            // Using an orbital-strike rod is noted for ExplosionRules.
            if (tellarix.bot.ai.OrbitalStrikeController.isOrbitalRod(stack)) {
                tellarix.util.ExplosionRules.noteStrike(sp);
            }

            // A null kit name means the item is not a kit potion; such items fall through and
            // return false no matter what the horn or rod handling did.
            String kitName = tellarix.kit.KitPotion.getKitName(stack);
            if (kitName != null) {
                // With splash kit potions enabled, leave the potion to vanilla.
                if (BotSettings.kitPotionDoSplash) return false;
                boolean applied = KitManager.give(TellaRix.SERVER, sp, kitName);
                if (!applied) {
                    sp.method_64398(VexText.literal(sp, "\u00a7cKit '\u00a7e" + kitName + "\u00a7c' no longer exists."));
                    // A missing kit still returns true, the same as a successful restore.
                    return true;
                }
                if (!BotSettings.silentCommands) {
                    sp.method_64398(VexText.literal(sp, "\u00a7aKit \u00a7e" + kitName + " \u00a7arestored!"));
                }
                return true;
            }
            return false;
        });

        ControlPanel.init(p);

        // Two separate server-started listeners are registered: this one and the loading block
        // below.
        p.onServerStarted(PlayerBlocklist::onServerStarted);
        p.onEndServerTick(PlayerBlocklist::tick);
        p.onEndServerTick(BotManager::onServerTick);
        p.onEndServerTick(tellarix.march.TeamMine::serverTick);
        p.onEndServerTick(BotPersistence::onServerTick);
        p.onEndServerTick(Stats::tick);
        p.onEndServerTick(tellarix.util.NameTagPainter::onServerTick);
        p.onEndServerTick(tellarix.combat.CombatRecorder::onServerTick);
        p.onEndServerTick(tellarix.nick.TeamSkinManager::onServerTick);
        p.onEndServerTick(tellarix.nullsys.NullTicks::serverTick);
        p.onEndServerTick(tellarix.nullsys.NullGrief::serverTick);
        p.onEndServerTick(tellarix.bot.ai.BotHide::serverTick);
        p.onEndServerTick(tellarix.wander.WanderAreas::tick);
        p.onEndServerTick(tellarix.voice.VoiceLines::serverTick);
        // TellaRix.SERVER is set here and cleared on stopping, and KitManager.give above reads it.
        p.onServerStarting(server -> TellaRix.SERVER = server);

        // Death voice lines.
        tellarix.voice.VoiceLines.registerDeathHook();
        // Wither death effect.
        tellarix.effects.WitherDeathEffect.register();
        // When-triggers.
        tellarix.when.WhenTriggers.register();
        // Folders, settings, language, paths and the other stores are loaded before
        // BotPersistence.restore, so they are already in place when restore runs.
        p.onServerStarted(server -> {
            SkinStorage.ensureFolders(server);
            NamePoolStorage.ensureFolder(server);
            SettingsPersistence.load(server);
            tellarix.i18n.VexLang.load(server);
            tellarix.voice.VoiceLines.load(server);
            tellarix.wander.WanderAreas.load(server);
            tellarix.when.WhenTriggers.load(server);
            tellarix.path.PathManager.load(server);
            BotPersistence.restore(server);
        });
        // Bots are saved before killAll despawns them. TellaRix.SERVER is cleared last, after every
        // step that receives the server.
        p.onServerStopping(server -> {
            tellarix.voice.VoiceLines.stop();
            BotPlayer.saveNoAccount(true);
            SettingsPersistence.save(server);
            tellarix.path.PathManager.save(server);
            BotPersistence.save(server);
            BotManager.killAll(server); // despawn every bot before shutdown
            Stats.stopping(server);
            TellaRix.SERVER = null;
        });

        TellaRix.LOGGER.info("TellaRix initialized ({}).", p.loaderName());
    }
}
