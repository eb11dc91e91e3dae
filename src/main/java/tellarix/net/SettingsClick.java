package tellarix.net;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client → server: the operator clicked an arrow in the general-settings window.
 *
 * <p>Carries no value, only a direction: the server applies the change itself through
 * {@code SettingsCli} and then re-sends the snapshot.
 *
 * @param key     the setting's canonical name
 * @param forward next option when true, previous when false
 * @param big     whether the click asks for a big step
 */
public record SettingsClick(
        String key,
        boolean forward,
        boolean big
) implements class_8710 {
    public static final class_2960 CHANNEL =
            class_2960.method_60654("tellarix:settings_click");
    public static final class_8710.class_9154<SettingsClick> TYPE = new class_8710.class_9154<>(CHANNEL);

    /**
     * Write and read must keep the same field order (key, forward, big) and the same 64-character
     * key limit. A key longer than 64 is rejected by the buffer on either side.
     */
    public static final class_9139<class_2540, SettingsClick> CODEC =
            class_8710.method_56484(
                    (p, buf) -> {
                        buf.method_10788(p.key(), 64);
                        buf.method_52964(p.forward());
                        buf.method_52964(p.big());
                    },
                    buf -> new SettingsClick(buf.method_10800(64), buf.readBoolean(), buf.readBoolean())
            );

    /**
     * The returned TYPE is what routes this payload to the tellarix:settings_click channel.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
