// Stand-in for Minecraft's ResourcePackSendS2CPacket (intermediary class_2720): offers a resource pack by id, URL and SHA-1.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

/** Pack offer: {@code required} kicks on decline; {@code prompt} is shown in the offer screen. */
public record class_2720(UUID id, String url, String hash, boolean required, Optional<class_2561> prompt)
        implements class_2596<class_2547> {
}
