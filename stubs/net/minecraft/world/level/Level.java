// Minecraft 的替身（stand-in）。
package net.minecraft.world.level;

public abstract class Level {
    public enum ExplosionInteraction {
        /**
         * Only NONE here; Minecraft also has BLOCK, MOB, TNT and TRIGGER.
         */
        NONE
    }
}
