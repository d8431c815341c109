// Minecraft 的替身（stand-in）。
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Minecraft has more categories.
     */
    HOSTILE, BLOCKS
}
