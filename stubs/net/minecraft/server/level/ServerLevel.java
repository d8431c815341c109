// Minecraft 的替身（stand-in）。
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * 服务器世界：保存实体、玩家、方块与计划刻。
 * 音效、粒子、爆炸不做物理，只记录下来供控制台与测试读取。
 */
public class ServerLevel extends Level {
    public record Sound(Identifier id, double x, double y, double z) {}
    public record Particles(SimpleParticleType type, int count) {}
    public record Blast(Entity source, double x, double y, double z, float power) {}

    private record ScheduledTick(BlockPos pos, Block block, long dueTime) {}

    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particles> particles = new ArrayList<>();
    public final List<Blast> explosions = new ArrayList<>();

    private final MinecraftServer server;
    /**
     * A fixed seed makes every run's randomness repeat exactly, unlike Minecraft, where the level
     * random differs between runs.
     */
    private final RandomSource random = new RandomSource(26L);
    private final DamageSources damageSources = new DamageSources();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    /** 一个 tick：执行到期的计划刻（方块仍在原处时），清除已移除实体，其余实体按速度移动 */
    public void tick() {
        gameTime++;
        for (ScheduledTick due : List.copyOf(scheduledTicks)) {
            if (due.dueTime() > gameTime) continue;
            scheduledTicks.remove(due);
            BlockState state = blocks.get(due.pos());
            if (state != null && state.getBlock() == due.block()) {
                due.block().tick(state, this, due.pos(), random);
            }
        }
        entities.removeIf(Entity::isRemoved);
        // Entities only move by their velocity after scheduled block ticks run; Minecraft's level
        // also runs AI, collision and chunk work in its tick.
        entities.forEach(Entity::tick);
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
        if (entity instanceof ServerPlayer player) {
            players.add(player);
        }
    }

    /** 所有实体的快照（遍历时可移除） */
    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    /**
     * Tests only the entity's position point against the box, unlike Minecraft, which tests
     * whether the entity's bounding box intersects it.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && area.contains(e.getX(), e.getY(), e.getZ()) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    /** 放置方块（state 为 null 表示空气）：旧方块收到移除回调，新方块收到放置回调 */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Air is stored as no entry (null state) rather than an air block state as in Minecraft,
        // and neither callback ever reports a piston move.
        BlockState old = state == null ? blocks.remove(pos) : blocks.put(pos, state);
        if (old != null) {
            old.getBlock().affectNeighborsAfterRemoval(old, this, pos, false);
        }
        if (state != null) {
            state.getBlock().onPlace(state, this, pos, old, false);
        }
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
                          float volume, float pitch) {
        sounds.add(new Sound(sound.location(), x, y, z));
    }

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category,
                          float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }

    public void sendParticles(SimpleParticleType type, double x, double y, double z, int count,
                              double xDist, double yDist, double zDist, double speed) {
        particles.add(new Particles(type, count));
    }

    public void explode(Entity source, double x, double y, double z, float power, boolean fire,
                        Level.ExplosionInteraction interaction) {
        explosions.add(new Blast(source, x, y, z, power));
    }
}
