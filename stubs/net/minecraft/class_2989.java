// Stand-in for Minecraft's ServerAdvancementLoader (intermediary class_2989): the server's advancement set (none are loaded).
package net.minecraft;

import java.util.Collections;
import java.util.Set;

/** The advancements a tracker can listen for; this stand-in tracks criteria only, so the set is empty. */
public class class_2989 {
    /** Ids of the loaded advancements. */
    public Set<class_2960> getAdvancementIds() {
        return Collections.emptySet();
    }
}
