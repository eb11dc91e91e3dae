// Stand-in for Minecraft's WorldSavePath (intermediary class_5218): a path inside the world's save folder.
package net.minecraft;

/** A path relative to the world's save folder. */
public record class_5218(String relativePath) {
    /** ROOT: the save folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");
}
