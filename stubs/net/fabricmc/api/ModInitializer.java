// Fabric Loader 的替身（stand-in）。
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
