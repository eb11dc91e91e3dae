// Stand-in for Minecraft's ContainerComponent (intermediary class_9288): the stacks stored inside an item.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9288 {
    private final List<class_1799> stacks;

    /** Copies the given stacks, slot order kept. */
    public class_9288(List<class_1799> stacks) {
        List<class_1799> copy = new ArrayList<>(stacks.size());
        for (class_1799 s : stacks) copy.add(s.method_7972());
        this.stacks = copy;
    }

    /** Copies of the non-empty stacks, in slot order. */
    public Iterable<class_1799> method_59715() {
        List<class_1799> out = new ArrayList<>();
        for (class_1799 s : stacks) if (!s.method_7960()) out.add(s.method_7972());
        return out;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_9288 c) || c.stacks.size() != stacks.size()) return false;
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 a = stacks.get(i), b = c.stacks.get(i);
            if (a.method_7947() != b.method_7947() || !class_1799.method_31577(a, b)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() { return stacks.size(); }
}
