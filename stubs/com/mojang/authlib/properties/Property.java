// Stand-in for authlib's Property: one named, optionally signed profile value (e.g. "textures").
package com.mojang.authlib.properties;

/** A profile property; {@code signature} is null when unsigned. */
public record Property(String name, String value, String signature) {

    public Property(String name, String value) {
        this(name, value, null);
    }
}
