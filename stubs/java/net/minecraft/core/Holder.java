// Stand-in for Minecraft's Holder: a registered value with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class Holder<T> {
    private final ResourceKey<T> key;

    public Holder(ResourceKey<T> key) {
        this.key = key;
    }

    public ResourceKey<T> key() {
        return key;
    }

    public boolean is(ResourceKey<T> other) {
        return key.equals(other);
    }
}
