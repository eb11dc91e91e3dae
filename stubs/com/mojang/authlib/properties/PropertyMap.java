// Stand-in for authlib's PropertyMap: a multimap of profile properties keyed by property name.
package com.mojang.authlib.properties;

import com.google.common.collect.ForwardingMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

/** Properties by name, in insertion order. */
public final class PropertyMap extends ForwardingMultimap<String, Property> {
    private final Multimap<String, Property> properties = LinkedHashMultimap.create();

    public PropertyMap() {}

    /** A map holding a copy of {@code properties}. */
    public PropertyMap(Multimap<String, Property> properties) {
        this.properties.putAll(properties);
    }

    @Override
    protected Multimap<String, Property> delegate() {
        return properties;
    }
}
