/*
 * Assigns each setting key to one of five menu categories and supplies the text for each category
 * header. The of method checks the combat, survival, movement and server key sets in that
 * sequence, then asks SettingsCli whether the key is a technique, and otherwise falls back to
 * Server. ORDER fixes the sequence in which categories are shown, while section and blurb turn a
 * category name into its tag and description.
 */
package tellarix.gui;

import java.util.List;
import java.util.Set;

import tellarix.settings.SettingsCli;

/**
 * Buckets settings into a fixed five-category order, a section tag and a one-line blurb.
 * Each setting is bucketed by its public key; anything unknown is treated as a Server
 * concern.
 */
public final class SettingCategories {
  private SettingCategories() {}

  public static final String COMBAT = "Combat";
  public static final String TECHNIQUES = "Techniques";
  public static final String SURVIVAL = "Survival";
  public static final String MOVEMENT = "Movement";
  public static final String SERVER = "Server";

  /**
   * List.of gives an unmodifiable list, so callers cannot change the header sequence.
   */
  public static final List<String> ORDER =
      List.of(COMBAT, TECHNIQUES, SURVIVAL, MOVEMENT, SERVER);

  /** "TECHNIQUES" for the techniques category, "SETTINGS" for every other one. */
  public static String section(String category) {
    // Calling equals on the constant means a null category yields "SETTINGS" instead of throwing.
    return TECHNIQUES.equals(category) ? "TECHNIQUES" : "SETTINGS";
  }

  /** A one-line description shown under each category header. */
  public static String blurb(String category) {
    // A null category throws NullPointerException from the string switch; Server and any
    // unrecognised name get the default blurb.
    return switch (category) {
      case COMBAT -> "Reach, targeting, weapons and the chance knobs";
      case TECHNIQUES -> "Every spear, mace, elytra and pearl technique";
      case SURVIVAL -> "Healing, escapes, shields, armour and loot";
      case MOVEMENT -> "Pathing, bridging, jumping and wandering";
      default -> "Spawning, nametags, voice lines and performance";
    };
  }

  /**
   * Keys match exactly and case-sensitively; Set.of fails class initialisation if a single set
   * lists a key twice.
   */
  private static final Set<String> COMBAT_KEYS = Set.of(
      "autotarget", "targetplayers", "targetbots", "targetmobs", "revengemode", "ignorecreative",
      "chasespread", "riptideanywhere", "riptidechase", "carting", "cartmode", "cartdoctrine",
      "attackrange", "orbitalstrike", "pearlcatch", "pearlcatchtype", "usebows", "strafeincombo",
      "macetotem", "speednojump", "hitweb", "panicweb", "usecobwebs", "speardash", "backstab",
      "stunslam", "stunslamchance", "webdrain", "webdrainchance", "jumpresetchance",
      "counterstunchance", "shieldmacedive", "elytraglide", "elytramace", "elytraspear");

  private static final Set<String> SURVIVAL_KEYS = Set.of(
      "retreat", "retreattohealthreshold", "healing", "usepotions", "offhand",
      "offhandtotemhearts", "enderpearl", "chorusescape", "fireescape", "webescape",
      "waterbucketclutch", "fastshield", "shieldcooldown", "equiparmor", "enderchestregear",
      "shulkersteal", "shulker-regear", "pickuploot", "lootpackradius", "kitpotiondosplash");

  private static final Set<String> MOVEMENT_KEYS = Set.of(
      "bunnyhop", "pearlchasing", "vexnav", "gotomining", "buildup", "buildupminheight",
      "placeblocksmoving", "bridgemode", "wander", "spread-out");

  private static final Set<String> SERVER_KEYS = Set.of(
      "advancedspawn", "spawnspertick", "botdontleave", "botleaveondeath", "botspawnmobs",
      "nametagcolour", "tags", "voicelines", "voicelinedistance", "voicelinevolume", "silent",
      "botsimulationdistance", "botadvancements", "botping", "doblockexplosion", "gamelogs", "stats");

  /** The category a setting belongs to. Unknown keys default to {@link #SERVER}. */
  public static String of(String key) {
    // The first set holding the key wins, so a key in both COMBAT_KEYS and SURVIVAL_KEYS is
    // Combat; a null key makes contains throw.
    if (COMBAT_KEYS.contains(key)) return COMBAT;
    if (SURVIVAL_KEYS.contains(key)) return SURVIVAL;
    if (MOVEMENT_KEYS.contains(key)) return MOVEMENT;
    if (SERVER_KEYS.contains(key)) return SERVER;
    // Reached only for keys in no set: Techniques if SettingsCli reports a technique category,
    // else Server, e.g. "foo" with a null lookup ends as Server.
    return SettingsCli.techniqueCategory(key) != null ? TECHNIQUES : SERVER;
  }
}
