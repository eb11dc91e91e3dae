// Stand-in for authlib's GameProfile: a player's uuid, name and signed properties (skin textures).
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;

import java.util.UUID;

/** An account identity; record-style accessors {@code id()}, {@code name()}, {@code properties()}. */
public record GameProfile(UUID id, String name, PropertyMap properties) {

    /** A profile without properties. */
    public GameProfile(UUID id, String name) {
        this(id, name, new PropertyMap());
    }
}
