// Minecraft 的替身（stand-in）。
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
    protected Player(ServerLevel level) {
        super(level);
    }

    public abstract boolean isCreative();

    public float getEyeHeight() {
        // Fixed 1.62 even when crouching, unlike Minecraft.
        return 1.62f;
    }
}
