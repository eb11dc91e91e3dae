// Stand-in for the Fabric loader's ModContainer: one loaded mod and its fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** A mod found on the classpath. */
public final class ModContainer {
    private final ModMetadata metadata;
    final JsonObject json;

    ModContainer(JsonObject json) {
        this.json = json;
        this.metadata = new ModMetadata(json.get("id").getAsString(),
                new Version(json.has("version") ? json.get("version").getAsString() : "0.0.0"));
    }

    /** The same mod under another version. */
    ModContainer withVersion(String version) {
        JsonObject copy = json.deepCopy();
        copy.addProperty("version", version);
        return new ModContainer(copy);
    }

    public ModMetadata getMetadata() {
        return metadata;
    }
}
