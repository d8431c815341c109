// Minecraft 的替身（stand-in）。
package net.minecraft.world.level;

public interface Explosion {
    enum BlockInteraction {
        /**
         * Only KEEP here; Minecraft also has DESTROY, DESTROY_WITH_DECAY and TRIGGER_BLOCK.
         */
        KEEP
    }
}
