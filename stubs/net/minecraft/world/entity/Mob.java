// Minecraft 的替身（stand-in）。
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(ServerLevel level) {
        super(level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
