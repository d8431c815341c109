// Minecraft 的替身（stand-in）。
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    /**
     * Ignores both entities, unlike Minecraft, which builds an explosion-typed source carrying
     * them.
     */
    public DamageSource explosion(Entity source, Entity attacker) {
        return new DamageSource();
    }
}
