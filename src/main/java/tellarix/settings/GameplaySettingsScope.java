package tellarix.settings;

import net.minecraft.server.MinecraftServer;

import tellarix.SettingsPersistence;
import tellarix.team.TeamManager;

/** Where settings are read and written: the global settings, or one team's overrides. */
public final class GameplaySettingsScope {
    private static final GameplaySettingsScope GLOBAL = new GameplaySettingsScope(null);

    private final String teamName;

    private GameplaySettingsScope(String teamName) {
        this.teamName = teamName;
    }

    public static GameplaySettingsScope global() {
        return GLOBAL;
    }

    public static GameplaySettingsScope forTeam(String team) {
        return new GameplaySettingsScope(team);
    }

    /** The team name as given, or null for the global scope. */
    public String teamName() {
        return teamName;
    }

    /** The scope's team, or null for the global scope or a team that no longer exists. */
    public TeamManager.BotTeam team() {
        return teamName == null ? null : TeamManager.get(teamName);
    }

    /** Saves the settings (every scope shares one file). */
    public void persist(MinecraftServer server) {
        SettingsPersistence.save(server);
    }
}
