// Stand-in for the Fabric loader's ModInitializer: the "main" entrypoint run on client and server.
package net.fabricmc.api;

/** A mod's common entry point. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
