// Minecraft 的替身（stand-in）。
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

/** 幻翼（替身不带原版 AI，只按速度飞行） */
public class Phantom extends Mob {
    /**
     * Takes only the level; Minecraft's Phantom constructor also takes an entity type.
     */
    public Phantom(ServerLevel level) {
        super(level);
    }
}
