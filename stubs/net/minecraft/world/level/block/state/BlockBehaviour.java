// Minecraft 的替身（stand-in）。
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** 方块行为：默认的放置、移除与计划刻回调什么都不做 */
public abstract class BlockBehaviour {
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos,
                                           boolean movedByPiston) {
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public static class Properties {
        public static Properties of() {
            return new Properties();
        }

        /**
         * Ignores its arguments and returns this, as randomTicks and setId do, unlike Minecraft,
         * which records them on the properties.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties randomTicks() {
            return this;
        }

        public Properties setId(ResourceKey<Block> key) {
            return this;
        }
    }
}
