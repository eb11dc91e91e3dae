package tellarix.panel;

import tellarix.TellaRix;
import tellarix.platform.Platform;

/**
 * The control panel's hook-up. This build has no panel beyond the in-game settings menu, which is
 * opened by command, so there is no hook to wire: init only records the platform it runs on.
 */
public final class ControlPanel {
    private ControlPanel() {}

    private static Platform platform;

    public static void init(Platform p) {
        platform = p;
        TellaRix.LOGGER.debug("[TellaRix] Control panel: the in-game settings menu ({}).", p.loaderName());
    }

    /** The platform the panel was set up on, or null before init. */
    public static Platform platform() {
        return platform;
    }
}
