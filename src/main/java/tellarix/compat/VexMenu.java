package tellarix.compat;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_3917;

/**
 * A server-side menu whose slot clicks go to {@link #vexClicked} instead of the vanilla slot
 * rules. The click in progress can still be judged ({@link #isPlainClick}) or handed back to
 * vanilla ({@link #vanillaClick}).
 */
public abstract class VexMenu extends class_1703 {

    /** The action of the click being handled, null between clicks. */
    private class_1713 action;

    protected VexMenu(class_3917<?> type, int syncId, class_1661 playerInv) {
        super(type, syncId);
    }

    /**
     * A click on {@code slotId} (or outside the slots) with {@code button}; {@code quickMove} is a
     * shift-click.
     */
    protected abstract void vexClicked(int slotId, int button, boolean quickMove, class_1657 player);

    @Override
    public void method_7593(int slotId, int button, class_1713 action, class_1657 player) {
        this.action = action;
        try {
            vexClicked(slotId, button, action == class_1713.field_7794, player);
        } finally {
            this.action = null;
        }
    }

    /** True for a left/right click or a shift-click, the two kinds a menu button answers. */
    protected boolean isPlainClick() {
        return action == class_1713.field_7790 || action == class_1713.field_7794;
    }

    /** Lets vanilla handle the click in progress. */
    protected void vanillaClick(int slotId, int button, class_1657 player) {
        if (action != null) super.method_7593(slotId, button, action, player);
    }
}
