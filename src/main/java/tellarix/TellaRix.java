package tellarix;

import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Constants and shared state. */
public final class TellaRix {
    public static final Logger LOGGER = LoggerFactory.getLogger("TellaRix");

    /** Login-query channel on which the client answers with its version. */
    public static final class_2960 VERSION_CHANNEL = class_2960.method_60655("tellarix", "version");

    /** The running server, or null. */
    public static volatile MinecraftServer SERVER;

    private TellaRix() {}
}
