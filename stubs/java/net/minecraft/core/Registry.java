// Stand-in for Minecraft's Registry: ids to values and back, with a default for unknown ids.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key, String defaultId) {
        this.key = key;
        this.defaultId = ResourceLocation.withDefaultNamespace(defaultId);
    }

    public T register(String path, T value) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        // A repeated id overwrites here, while Minecraft's registry rejects a duplicate key with
        // an exception.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public T get(ResourceLocation id) {
        return byId.getOrDefault(id, byId.get(defaultId));
    }

    public java.util.Collection<T> values() {
        return byId.values();
    }

    public Holder<T> holder(T value) {
        return new Holder<>(ResourceKey.create(key, getKey(value)));
    }
}
