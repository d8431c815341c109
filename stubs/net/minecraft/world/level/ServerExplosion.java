// Minecraft 的替身（stand-in）。
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** 一次爆炸：explode() 只在世界中记录，不做物理 */
public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;

    public ServerExplosion(ServerLevel level, Entity source, DamageSource damageSource, Object damageCalculator,
                           Vec3 center, float radius, boolean fire, Explosion.BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.center = center;
        this.radius = radius;
    }

    public void explode() {
        // The fire flag and block interaction passed in are dropped, so nothing burns or breaks,
        // unlike Minecraft.
        level.explode(source, center.x, center.y, center.z, radius, false, Level.ExplosionInteraction.NONE);
    }
}
