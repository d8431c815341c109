// Minecraft 的替身（stand-in）。
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;

/** 有生命值的实体（满血 20） */
public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private float yHeadRot;

    protected LivingEntity(ServerLevel level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return 20.0f;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Takes the full amount and always returns true; Minecraft applies armor and cooldowns and
        // can refuse damage.
        health = Math.max(0.0f, health - amount);
        return true;
    }

    public void kill(ServerLevel level) {
        health = 0.0f;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0f;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0f;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }
}
