/*
 * Builds a paged settings form for a player and applies what comes back. openCategories lists each
 * category from SettingCategories.ORDER that has a visible setting, plus an all-settings entry and
 * a chest-menu entry. openCategory shows up to PER_PAGE settings as inputs, with Save, Back, Next
 * and Categories buttons. Every button carries GO, CAT, PAGE and sometimes TO strings under
 * CHANNEL. onSubmit reads these back through Response, rebuilds the same page with pageOf, applies
 * changed values and then opens the target view. The opening and submit paths share scopeOf and
 * the HIDDEN filter, so the rows saved are worked out the same way as the rows shown.
 */
package tellarix.dialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_11407;
import net.minecraft.class_11416;
import net.minecraft.class_11417;
import net.minecraft.class_11419;
import net.minecraft.class_11424;
import net.minecraft.class_11426;
import net.minecraft.class_11432;
import net.minecraft.class_11435;
import net.minecraft.class_11437;
import net.minecraft.class_11438;
import net.minecraft.class_11442;
import net.minecraft.class_11444;
import net.minecraft.class_11519;
import net.minecraft.class_11520;
import net.minecraft.class_11524;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_747;

import tellarix.TellaRix;
import tellarix.gui.SettingCategories;
import tellarix.gui.TellaRixSettingsMenu;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;

public final class SettingsDialog {
   private SettingsDialog() {
   }
   /**
    * Identifier put on every button action built by button, alongside the compound of GO, CAT,
    * PAGE and TO strings.
    */
   public static final class_2960 CHANNEL = class_2960.method_60654("tellarix:settings_form");
   /**
    * Keys of the strings each button sends back. GO names the next view (chest, home, cat or
    * stay), CAT the category, with empty meaning all settings, and PAGE the page that was shown
    * when the button was pressed.
    */
   private static final String GO = "__go";
   private static final String CAT = "__cat";
   private static final String PAGE = "__page";
   /** The page a Back or Next button goes to; the shown page stays in PAGE, for saving. */
   private static final String TO = "__to";
   /**
    * Page count is the ceiling of rows over 7, with a minimum of one: 15 rows give (15+6)/7 = 3
    * pages, and 0 rows give 1 page.
    */
   private static final int PER_PAGE = 7;
   /**
    * visible drops these keys, so they appear in no category count, no page and no save.
    */
   private static final Set<String> HIDDEN = Set.of("spread-out");
   public static void openCategories(class_3222 player) {
      List<SettingsCli.Entry> all = visible(scopeOf(player));
      List<class_11519> buttons = new ArrayList<>();
      // The LinkedHashSet removes repeated names while keeping their order, so each category gets
      // at most one button.
      for(String name : new LinkedHashSet<>(SettingCategories.ORDER)) {
         int n = 0;
         for(SettingsCli.Entry e : all) {
            if (SettingCategories.of(e.key()).equals(name)) {
               n++;
            }
         }
         // Categories with no visible setting get no button. Settings whose category is not in
         // ORDER can only be reached through the all-settings button.
         if (n != 0) {
            // The count follows two spaces and a gray colour code. The button asks for view cat at
            // page 0.
            buttons.add(button(name + "  \u00a77" + n, SettingCategories.blurb(name), 200, "cat", name, 0));
         }
      }
      // An empty category makes rowsOf keep every visible setting.
      buttons.add(button("\u00a77All settings, one per page", "Every setting in order", 200, "cat", "", 0));
      buttons.add(button("\u00a77The old chest menu", "The 9x6 chest from 3.1.76", 200, "chest", "", 0));
      show(player, new class_11426(common(class_2561.method_43470("\u00a76TellaRix Settings"), List.of(body("\u00a77" + all.size() + " settings. Pick a category.")), List.of()), buttons, Optional.of(close()), 1));
   }
   /**
    * Keeps visible settings in the order SettingsCli.entries gives them, filtered by category.
    */
   private static List<SettingsCli.Entry> rowsOf(GameplaySettingsScope scope, String category) {
      List<SettingsCli.Entry> rows = new ArrayList<>();
      for(SettingsCli.Entry e : visible(scope)) {
         if (category.isEmpty() || SettingCategories.of(e.key()).equals(category)) {
            rows.add(e);
         }
      }
      return rows;
   }
   /**
    * Clamps page into 0..pages-1 before slicing, so a stale or negative page from a submission
    * still gives a valid slice. With 15 rows, page 5 clamps to 2 and gives rows 14..15 (one row),
    * and page -1 clamps to 0 and gives rows 0..7. With no rows the slice is empty.
    */
   private static List<SettingsCli.Entry> pageOf(GameplaySettingsScope scope, String category, int page) {
      List<SettingsCli.Entry> rows = rowsOf(scope, category);
      int pages = Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE);
      int p = Math.max(0, Math.min(page, pages - 1));
      return rows.subList(p * PER_PAGE, Math.min(rows.size(), (p + 1) * PER_PAGE));
   }
   public static void openCategory(class_3222 player, String category, int page) {
      GameplaySettingsScope scope = scopeOf(player);
      List<SettingsCli.Entry> rows = rowsOf(scope, category);
      int pages = Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE);
      // This is the same clamp pageOf applies, so the heading and the Back/Next tests use the page
      // that is actually shown.
      page = Math.max(0, Math.min(page, pages - 1));
      List<SettingsCli.Entry> shown = pageOf(scope, category, page);
      List<class_11424> inputs = new ArrayList<>(shown.size());
      for(SettingsCli.Entry e : shown) {
         // Each input is keyed by the setting key, which is the key onSubmit reads back through
         // Response.
         inputs.add(new class_11424(e.key(), control(e)));
      }
      List<class_11432> bodies = new ArrayList<>();
      String head = category.isEmpty() ? "All settings" : category;
      String blurb = category.isEmpty() ? "" : SettingCategories.blurb(category);
      // The page number is shown one-based. The blurb gets a second line only when it is not
      // empty.
      bodies.add(body("\u00a7f" + head + "\u00a77  -  page " + (page + 1) + " of " + pages + (blurb.isEmpty() ? "" : "\n\u00a78" + blurb)));
      List<class_11519> buttons = new ArrayList<>();
      // View stay falls to the default branch in onSubmit, which saves and then reopens this same
      // category and page.
      buttons.add(button("\u00a7aSave", "Apply the changes on this page", 98, "stay", category, page));
      if (page > 0) {
         // Back and Next send both the shown page, which onSubmit uses to pick the rows to save,
         // and the target page in TO.
         buttons.add(button("\u00a7e< Back", "Save and go back a page", 98, "cat", category, page, page - 1));
      }
      if (page < pages - 1) {
         buttons.add(button("\u00a7eNext >", "Save and go on a page", 98, "cat", category, page, page + 1));
      }
      buttons.add(button("\u00a77Categories", "Save and go back to the category list", 98, "home", category, page));
      show(player, new class_11426(common(class_2561.method_43470("\u00a76" + head), bodies, inputs), buttons, Optional.of(close()), 2));
   }
   /**
    * Values are applied before the next view is built, so a reopened page shows the new values.
    */
   public static void onSubmit(class_3222 player, Response response) {
      if (player == null || response == null) {
         return;
      }
      class_2168 source = player.method_64396();
      // A submission from a player who fails this permission check is logged at debug level and
      // dropped, and no view is reopened.
      if (!class_2170.method_71774(class_2170.field_31839).method_75032(source)) {
         TellaRix.LOGGER.debug("[TellaRix] ignoring a settings form from {} (not an operator)", player.method_5820());
         return;
      }
      // A missing or empty GO counts as home. A missing page parses to 0.
      String go = or(response.text(GO), "home");
      String category = or(response.text(CAT), "");
      int page = parse(response.text(PAGE));
      String to = response.text(TO);
      // Only the chest target skips saving. Every other target, home included, first applies the
      // values on the page.
      if (!"chest".equals(go)) {
         GameplaySettingsScope scope = scopeOf(player);
         int changed = 0;
         // The rows are rebuilt from CAT and PAGE rather than taken from the form, so only keys on
         // that page are read, and answers under any other key are ignored.
         for(SettingsCli.Entry e : pageOf(scope, category, page)) {
            String want;
            if ("BOOL".equals(e.kind())) {
               Boolean b = response.bool(e.key());
               // A boolean input with no answer is skipped rather than read as off.
               if (b == null) {
                  continue;
               }
               want = b ? "on" : "off";
            } else {
               want = response.text(e.key());
            }
            // Missing or empty text leaves the setting alone. A value equal to the current one,
            // ignoring case, is skipped and not counted as a change.
            if (want != null && !want.isEmpty()) {
               String have = SettingsCli.currentValue(scope, e.key());
               if (have != null && have.equalsIgnoreCase(want)) {
                  continue;
               }
               try {
                  SettingsCli.apply(source, scope, e.key(), want);
                  changed++;
               } catch (Throwable t) {
                  TellaRix.LOGGER.debug("[TellaRix] settings form could not set {}={}: {}", e.key(), want, t.toString());
               }
            }
         }
         // Persists at most once per submission, and only when something changed and the server
         // reference is set.
         if (changed > 0 && TellaRix.SERVER != null) {
            scope.persist(TellaRix.SERVER);
         }
      }
      // Any other target, including "stay" and "cat", reopens the category at the button's target page.
      switch (go) {
         case "chest":
            openChest(player);
            break;
         case "home":
            openCategories(player);
            break;
         default:
            // Without TO the shown page reopens. openCategory clamps either value.
            openCategory(player, category, to != null ? parse(to) : page);
      }
   }
   private static String or(String s, String fallback) {
      return s != null && !s.isEmpty() ? s : fallback;
   }
   /**
    * Null, blank or non-numeric text gives 0. Surrounding spaces are trimmed first.
    */
   private static int parse(String s) {
      try {
         return s == null ? 0 : Integer.parseInt(s.trim());
      } catch (Exception e) {
         return 0;
      }
   }
   /**
    * Opens TellaRixSettingsMenu in a container. show also falls back to this when sending the form
    * throws.
    */
   public static void openChest(class_3222 player) {
      player.method_17355(new class_747((containerId, inventory, ignored) -> {
         return new TellaRixSettingsMenu(containerId, inventory);
      }, class_2561.method_43470("TellaRix Settings")));
   }
   /**
    * BOOL settings get a control whose initial state is whether the value equals on, ignoring
    * case. Settings with 1 to 24 listed values get one entry per value, with matching entries
    * marked initial. Any other setting gets a control prefilled with the current value. A null
    * value is treated as empty.
    */
   private static class_11438 control(SettingsCli.Entry e) {
      String label = "\u00a7f" + TellaRixSettingsMenu.displayName(e.key());
      String value = e.value() == null ? "" : e.value();
      if ("BOOL".equals(e.kind())) {
         return new class_11437(class_2561.method_43470(label), "on".equalsIgnoreCase(value), "on", "off");
      } else {
         List<String> options = e.values();
         if (options != null && !options.isEmpty() && options.size() <= 24) {
            List<class_11442.class_11443> entries = new ArrayList<>(options.size());
            boolean matched = false;
            for(String o : options) {
               boolean initial = o.equalsIgnoreCase(value);
               matched |= initial;
               entries.add(new class_11442.class_11443(o, Optional.of(class_2561.method_43470(o)), initial));
            }
            // keep the current value selectable when it is not one of the listed options
            if (!matched && !entries.isEmpty()) {
               // Placed first: value turbo with options [slow, normal] gives [turbo (initial),
               // slow, normal]. A null value has become empty above, so an empty entry is added
               // when nothing matched.
               entries.add(0, new class_11442.class_11443(value, Optional.of(class_2561.method_43470(value)), true));
            }
            return new class_11442(160, entries, class_2561.method_43470(label), true);
         } else {
            return new class_11444(160, class_2561.method_43470(label), true, value, 64, Optional.empty());
         }
      }
   }
   /**
    * The target page equals the shown page, so no TO is written.
    */
   private static class_11519 button(String label, String tooltip, int width, String go, String category, int page) {
      return button(label, tooltip, width, go, category, page, page);
   }
   private static class_11519 button(String label, String tooltip, int width, String go, String category, int page, int to) {
      class_2487 extra = new class_2487();
      extra.method_10582(GO, go);
      extra.method_10582(CAT, category);
      extra.method_10582(PAGE, String.valueOf(page));
      // TO is written only when it differs from page, so onSubmit falls back to PAGE when TO is
      // absent.
      if (to != page) {
         extra.method_10582(TO, String.valueOf(to));
      }
      class_11524 action = new class_11524(CHANNEL, Optional.of(extra));
      return new class_11519(new class_11416(class_2561.method_43470(label), tooltip != null && !tooltip.isEmpty() ? Optional.of(class_2561.method_43470("\u00a77" + tooltip)) : Optional.empty(), width), Optional.of(action));
   }
   /**
    * Carries no action, unlike every button built by button.
    */
   private static class_11519 close() {
      return new class_11519(new class_11416(class_2561.method_43470("\u00a77Close"), 98), Optional.empty());
   }
   private static class_11432 body(String text) {
      return new class_11435(class_2561.method_43470(text), 300);
   }
   private static class_11417 common(class_2561 title, List<class_11432> bodies, List<class_11424> inputs) {
      return new class_11417(title, Optional.empty(), true, false, class_11520.field_60964, bodies, inputs);
   }
   /**
    * If sending throws, the player gets the chest menu instead, so the settings can still be
    * edited.
    */
   private static void show(class_3222 player, class_11419 dialog) {
      try {
         player.field_13987.method_14364(new class_11407(class_6880.method_40223(dialog)));
      } catch (Throwable t) {
         TellaRix.LOGGER.warn("[TellaRix] could not show the settings dialog", t);
         openChest(player);
      }
   }
   private static GameplaySettingsScope scopeOf(class_3222 player) {
      // Ignores the player, so every caller edits the same global settings.
      return GameplaySettingsScope.global();
   }
   private static List<SettingsCli.Entry> visible(GameplaySettingsScope scope) {
      List<SettingsCli.Entry> out = new ArrayList<>();
      for(SettingsCli.Entry e : SettingsCli.entries(scope)) {
         if (!HIDDEN.contains(e.key())) {
            out.add(e);
         }
      }
      return out;
   }
   /**
    * Answers from a submitted form. bool serves BOOL inputs; text serves other inputs and the
    * button strings. onSubmit treats null as no answer.
    */
   public interface Response {
      Boolean bool(String key);
      String text(String key);
   }
}
