// Stand-in for Minecraft's PlayerAdvancementTracker (intermediary class_2985): which criteria a player triggered while listening.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Counts criterion triggers per criterion name while criteria listeners are attached. */
public class class_2985 {
    private final class_3222 owner;
    private final Map<String, Integer> triggered = new LinkedHashMap<>();
    private boolean listening = true;

    public class_2985(class_3222 owner) {
        this.owner = owner;
    }

    /** clearCriteria: detaches every criterion listener. */
    public void method_12881() {
        listening = false;
    }

    /** reload: re-attaches the listeners for the loader's advancements. */
    public void method_12886(class_2989 loader) {
        listening = true;
    }

    public boolean isListening() { return listening; }

    /** Counts a trigger of the named criterion when listening. */
    public void trigger(String criterion) {
        if (listening) triggered.merge(criterion, 1, Integer::sum);
    }

    /** How often the criterion fired while listening. */
    public int getTriggerCount(String criterion) {
        return triggered.getOrDefault(criterion, 0);
    }

    public class_3222 getOwner() { return owner; }
}
