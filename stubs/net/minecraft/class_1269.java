// Stand-in for Minecraft's ActionResult (intermediary class_1269): outcome of a use or interaction.
package net.minecraft;

/** Result of using an item or block; PASS lets the next handler act. */
public interface class_1269 {
    class_1269 SUCCESS = new Outcome("SUCCESS", true);
    class_1269 CONSUME = new Outcome("CONSUME", true);
    class_1269 FAIL = new Outcome("FAIL", false);
    class_1269 PASS = new Outcome("PASS", false);

    /** True for SUCCESS and CONSUME. */
    boolean isAccepted();

    /** The four fixed results. */
    record Outcome(String name, boolean isAccepted) implements class_1269 {
        @Override
        public String toString() { return name; }
    }
}
