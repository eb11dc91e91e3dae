// Stand-in for Minecraft's LoreComponent (intermediary class_9290): tooltip lines of an item.
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> lines) {
    public class_9290 {
        lines = List.copyOf(lines);
    }
}
