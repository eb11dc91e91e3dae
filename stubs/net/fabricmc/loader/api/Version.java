// Stand-in for the Fabric loader's Version: a mod version as written in fabric.mod.json.
package net.fabricmc.loader.api;

/** A mod version string. */
public final class Version {
    private final String friendly;

    public Version(String friendly) {
        this.friendly = friendly;
    }

    public String getFriendlyString() {
        return friendly;
    }

    @Override
    public String toString() {
        return friendly;
    }
}
