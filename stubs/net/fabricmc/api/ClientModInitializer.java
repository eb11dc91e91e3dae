// Stand-in for the Fabric loader's ClientModInitializer: the "client" entrypoint run on the client only.
package net.fabricmc.api;

/** A mod's client entry point. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
