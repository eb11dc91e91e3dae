package tellarix;

/**
 * The global settings, one static field per setting. Read directly for server-wide settings and
 * through {@link EffectiveSettings} for a bot's (team override, else these). Changed through
 * {@code SettingsCli}, saved and loaded by {@link SettingsPersistence}.
 */
public final class BotSettings {
    private BotSettings() {}

    /** How much the mod logs; DETAILED adds the per-bot detail lines. */
    public enum GameLogs { OFF, NORMAL, DETAILED }

    /** ADVANCED buys a healing gap (pearl, web, knockback hit) before fleeing to heal. */
    public enum HealingMode { SIMPLE, ADVANCED }

    /** How a bot bridges; NORMAL walks backward placing under itself. */
    public enum BridgeMode { NORMAL, GOD, MOONWALK, NINJA }

    /** Bunny hopping: never, always, or when the combat code allows it. */
    public enum BunnyHopMode { OFF, ON, SMART }

    /** How a bot plays a fight. */
    public enum PlayStyle { BALANCED, AGGRESSIVE, DEFENSIVE, SAFE }

    /** Reaction delays of a bot, in ticks. */
    public enum Difficulty {
        EASY(12, 14), NORMAL(6, 8), HARD(3, 4), EXPERT(0, 0);

        private final int webEscape, webDrain;

        Difficulty(int webEscape, int webDrain) {
            this.webEscape = webEscape;
            this.webDrain = webDrain;
        }

        /** Ticks a bot caught in a cobweb waits before it starts to escape. */
        public int webEscapeDelayTicks() { return webEscape; }

        /** Ticks a bot waits before it drains the water next to a webbed target. */
        public int webDrainDelayTicks() { return webDrain; }
    }

    // Combat
    public static boolean targetBots = false;
    public static boolean ignoreCreative = true;
    public static double attackRange = 3.0;
    public static boolean chaseSpread = true;
    public static boolean speedNoJump = true;
    public static boolean hitWeb = true;
    public static boolean panicWeb = true;
    public static boolean useCobwebs = true;
    public static boolean webDrain = true;
    public static int webDrainChance = 50;

    // Survival
    public static boolean retreat = true;
    public static double retreatHp = 8;
    public static HealingMode healingMode = HealingMode.ADVANCED;
    public static boolean chorusEscape = true;
    public static boolean webEscape = true;
    public static boolean fastShieldCooldown = false;
    /** Seconds; below 0 keeps the vanilla shield-disable cooldown. */
    public static double shieldCooldown = -1;
    public static boolean kitPotionDoSplash = false;

    // Movement
    public static BunnyHopMode bunnyHopMode = BunnyHopMode.SMART;
    public static boolean vexNav = true;
    public static boolean buildUp = true;
    public static double buildUpMinHeight = 4.0;
    public static BridgeMode bridgeMode = BridgeMode.NORMAL;
    public static boolean wanderWhenIdle = false;
    public static boolean openDoors = true;

    // Server
    public static boolean botSpawnMobs = true;
    public static boolean voiceLines = false;
    public static int voiceLineDistance = 48;
    /** Percent; 0 or less is silent. */
    public static int voiceLineVolume = 100;
    public static boolean silentCommands = false;
    public static int botSimulationDistance = 10;
    public static int botPing = 0;
    public static GameLogs gameLogs = GameLogs.NORMAL;
    public static boolean witherDeathEffect = false;

    // Behaviour
    public static PlayStyle playStyle = PlayStyle.BALANCED;
    public static Difficulty difficulty = Difficulty.NORMAL;

    /** Global freeze: movement, jump and sprint-on inputs are ignored. Not a saved setting. */
    public static volatile boolean movementFrozen = false;
}
