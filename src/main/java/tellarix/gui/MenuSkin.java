/*
 * Builds the settings menu title by appending an optional team name and wrapping the result as
 * literal text.
 */
package tellarix.gui;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

import tellarix.i18n.VexText;

public final class MenuSkin {
  private MenuSkin() {}

  public static String label(String teamName) {
    // A null team gives plain "Settings"; "Red" gives "Settings: Red".
    return teamName == null ? "Settings" : "Settings: " + teamName;
  }

  public static class_2561 title(class_3222 viewer, String teamName) {
    return VexText.literal(label(teamName));
  }
}
