// Minecraft 的替身（stand-in）。
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** 注册表：按标识存取 */
public class Registry<T> {
    private final Map<Identifier, T> entries = new HashMap<>();

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        // A duplicate id silently overwrites here; Minecraft's registry throws instead.
        registry.entries.put(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public T getValue(Identifier id) {
        return entries.get(id);
    }

    public Set<Identifier> keySet() {
        return entries.keySet();
    }
}
