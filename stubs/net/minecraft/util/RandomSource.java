// Minecraft 的替身（stand-in）。
package net.minecraft.util;

import java.util.Random;

/** 带种子的随机源 */
public class RandomSource extends Random {
    /**
     * A java.util.Random subclass here; Minecraft's RandomSource is an interface obtained through
     * RandomSource.create.
     */
    public RandomSource(long seed) {
        super(seed);
    }
}
