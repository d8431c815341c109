// Minecraft 的替身（stand-in）。
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** 注册表中的键 */
public record ResourceKey<T>(Identifier identifier) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        // Drops the registry key, unlike Minecraft, which stores it.
        return new ResourceKey<>(id);
    }
}
