// Stand-in for Minecraft's DialogCommonData (intermediary class_11417): the fields every dialog has.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/** Title, optional title for the pause-menu link, Esc/pause behaviour, after-action, body parts and inputs. */
public record class_11417(class_2561 title, Optional<class_2561> externalTitle, boolean canCloseWithEscape,
                          boolean pause, class_11520 afterAction, List<class_11432> body, List<class_11424> inputs) {
}
