/*
 * Places a block that, on the server only, shows an activation beam and sound and then schedules
 * its own tick, which reschedules itself every PULSE_INTERVAL ticks. Each tick draws a ring wave
 * and a spiral, then finds living Phantoms inside a sphere of JAM_RADIUS around the block centre.
 * Each Phantom found has its target cleared and a random velocity set, and then either explodes
 * and is removed or gets a spark trail drawn from the block. JAMMED is one static map shared by
 * every placed reflector.
 */
package com.cyveno.block;

import com.cyveno.CyveNo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 角反射器方块。
 * <p>
 * 特效：
 * <ul>
 *   <li>放置时向上的光束（END_ROD + EXPLOSION_EMITTER + ELECTRIC_SPARK）+ 信标激活音效</li>
 *   <li>每 40 tick 一次三层环形脉冲波</li>
 *   <li>螺旋粒子环绕方块上升</li>
 *   <li>命中 12 格范围内的 Phantom 时触发「脱控」机制：
 *       <ul>
 *         <li>目标 setTarget(null) + 随机散射速度，像 FPV 没了视觉锁定那样在半空乱飞</li>
 *         <li>15% 概率直接在 Phantom 位置爆炸</li>
 *       </ul>
 *   </li>
 *   <li>放置/破坏/脉冲时音效（BEACON_ACTIVATE / BEACON_DEACTIVATE / LIGHTNING_BOLT_IMPACT / CHORUS_FRUIT_TELEPORT）</li>
 * </ul>
 */
public class CornerReflectorBlock extends Block {

    /** 范围 12 格内的 Phantom 进入脱控状态。 */
    public static final double JAM_RADIUS = 12.0;

    /** 周期脉冲间隔（机制 tick，40 ≈ 2 秒）。 */
    public static final int PULSE_INTERVAL = 40;

    /** 脱控持续 tick（默认 100 ≈ 5 秒） */
    public static final int JAM_DURATION = 100;

    /** 脱控目标的爆炸概率（每次命中检查） */
    public static final double CRASH_CHANCE_PER_PULSE = 0.15;

    /** 正在脱控的 Phantom UUID → 脱控 tick */
    private static final Map<UUID, Integer> JAMMED = new HashMap<>();

    public CornerReflectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState,
                           boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Effects and the first scheduled tick happen only when the level is a ServerLevel; on any
        // other level the method stops after the superclass call.
        if (level instanceof ServerLevel serverLevel) {
            spawnActivationBeam(serverLevel, pos);
            serverLevel.playSound(null, pos, SoundEvents.BEACON_ACTIVATE,
                    SoundSource.BLOCKS, 1.0f, 1.4f);
            // tick reschedules only from inside itself, so this call is what starts the 40-tick
            // pulse loop.
            serverLevel.scheduleTick(pos, this, PULSE_INTERVAL);
        }
    }

    @Override
    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos,
                                              boolean movedByPiston) {
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        // On removal, a lower-pitched deactivate sound plays and 40 sparks spread 0.6 around the
        // top centre of the block space.
        level.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE,
                SoundSource.BLOCKS, 1.0f, 0.8f);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                40, 0.6, 0.6, 0.6, 0.15);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Rescheduled before any work, so the pulse repeats every PULSE_INTERVAL ticks while the
        // block stays in place.
        level.scheduleTick(pos, this, PULSE_INTERVAL);

        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;

        spawnPulseWave(level, cx, cy, cz);
        // Game time sets the spiral's rotation phase, so successive pulses draw it at different
        // angles.
        spawnSpiral(level, cx, cy, cz, level.getGameTime());

        // 找范围内 Phantom
        AABB area = new AABB(cx - JAM_RADIUS, cy - JAM_RADIUS, cz - JAM_RADIUS,
                cx + JAM_RADIUS, cy + JAM_RADIUS, cz + JAM_RADIUS);
        // The box is only a coarse filter, and the distance check trims it to a sphere. Example: a
        // Phantom 10 blocks east and 10 south of the centre lies inside the box, but its squared
        // distance of 200 exceeds 144, so it is skipped.
        List<Phantom> phantoms = level.getEntitiesOfClass(Phantom.class, area,
                p -> p.isAlive() && p.distanceToSqr(cx, cy, cz) <= JAM_RADIUS * JAM_RADIUS);

        boolean hitAny = false;
        for (Phantom phantom : phantoms) {
            hitAny = true;
            // The map is keyed by UUID, so a Phantom hit on consecutive pulses keeps a single
            // entry that is reset to JAM_DURATION.
            JAMMED.put(phantom.getUUID(), JAM_DURATION);
            applyJamEffect(level, phantom, cx, cy, cz);
        }

        if (hitAny) {
            level.playSound(null, cx, cy, cz, SoundEvents.LIGHTNING_BOLT_IMPACT,
                    SoundSource.BLOCKS, 0.35f, 1.8f);
        } else {
            level.playSound(null, cx, cy, cz, SoundEvents.CHORUS_FRUIT_TELEPORT,
                    SoundSource.BLOCKS, 0.25f, 1.6f);
        }
    }

    /**
     * 对被反射器锁定的 Phantom 注入脱控：
     *   - AI 目标清空
     *   - 服务端随机设置一个较小的速度脉冲（像 FPV 失去视觉锁定后乱飞）
     *   - 15% 概率直接现场爆炸
     *   - 否则从反射器到目标画出火花粒子
     */
    private void applyJamEffect(ServerLevel level, Phantom phantom,
                                 double cx, double cy, double cz) {
        // 清 AI 目标（让 vanilla AI 不再尝试追玩家）
        phantom.setTarget(null);

        RandomSource rnd = level.getRandom();
        // 随机散射速度（水平 ±0.45，垂直 -0.21 ~ +0.49）—— 模拟 FPV 在半空乱飞
        double vx = (rnd.nextDouble() - 0.5) * 0.9;
        double vy = (rnd.nextDouble() - 0.3) * 0.7;
        double vz = (rnd.nextDouble() - 0.5) * 0.9;
        phantom.setDeltaMovement(vx, vy, vz);
        // Flags the entity so the new velocity is sent to clients.
        phantom.needsSync = true;

        // The chance is rolled once per Phantom per pulse, so a Phantom that survives faces the
        // same 15% roll again on the next pulse.
        if (rnd.nextDouble() < CRASH_CHANCE_PER_PULSE) {
            // 直接在 Phantom 位置爆炸
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    phantom.getX(), phantom.getY(), phantom.getZ(),
                    1, 0.0, 0.0, 0.0, 0.0);
            // A radius 1.8 explosion credited to the Phantom, with fire off and
            // ExplosionInteraction.NONE, so no blocks are broken.
            level.explode(phantom, phantom.getX(), phantom.getY(), phantom.getZ(),
                    1.8f, false, Level.ExplosionInteraction.NONE);
            level.playSound(null, phantom.getX(), phantom.getY(), phantom.getZ(),
                    CyveNo.SOUND_EXPLODE, SoundSource.HOSTILE, 2.0f, 0.8f);
            // discard removes the entity without killing it, and the return skips the spark trail
            // for an entity that is gone.
            phantom.discard();
            JAMMED.remove(phantom.getUUID());
            return;
        }

        // 命中视觉反馈（脱控火花向被锁定目标飞）
        Vec3 from = new Vec3(cx, cy, cz);
        Vec3 to = new Vec3(phantom.getX(), phantom.getY(), phantom.getZ());
        // Eight sparks sit at t = 1/9 through 8/9 of the way, so neither end is drawn, and each
        // spark gets up to ±0.4 of jitter per axis. Example: a target 9 blocks away gets about one
        // spark per block.
        for (int i = 1; i <= 8; i++) {
            double t = i / 9.0;
            double px = from.x + (to.x - from.x) * t + (level.getRandom().nextDouble() - 0.5) * 0.8;
            double py = from.y + (to.y - from.y) * t + (level.getRandom().nextDouble() - 0.5) * 0.8;
            double pz = from.z + (to.z - from.z) * t + (level.getRandom().nextDouble() - 0.5) * 0.8;
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz, 1, 0.0, 0.0, 0.0, 0.02);
        }
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                phantom.getX(), phantom.getY() + 0.4, phantom.getZ(),
                20, 0.5, 0.5, 0.5, 0.12);
    }

    private void spawnActivationBeam(ServerLevel level, BlockPos pos) {
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;
        // Twelve END_ROD puffs spaced half a block apart form a column from the centre up to 5.5
        // blocks above it.
        for (int h = 0; h < 12; h++) {
            level.sendParticles(ParticleTypes.END_ROD,
                    cx, cy + h * 0.5, cz,
                    3, 0.15, 0.05, 0.15, 0.01);
        }
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy + 1.0, cz, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, cx, cy, cz, 50, 0.8, 0.8, 0.8, 0.2);
    }

    private void spawnPulseWave(ServerLevel level, double cx, double cy, double cz) {
        double[] radii = {2.5, 5.0, 8.0};
        for (int r = 0; r < radii.length; r++) {
            double radius = radii[r];
            // Six points per block of radius gives 15, 30 and 48 points, so every ring keeps an
            // arc spacing of 2πr/6r, about 1.05 blocks.
            int points = (int) (radius * 6);
            for (int i = 0; i < points; i++) {
                double angle = (double) i / points * Math.PI * 2.0;
                double px = cx + Math.cos(angle) * radius;
                double pz = cz + Math.sin(angle) * radius;
                double py = cy + 0.3 + r * 0.15;
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz,
                        1, 0.02, 0.05, 0.02, 0.01);
            }
        }
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy + 0.6, cz,
                1, 0.0, 0.0, 0.0, 0.0);
    }

    private void spawnSpiral(ServerLevel level, double cx, double cy, double cz, long gameTime) {
        // The phase makes one full turn every 200 game ticks, so at 40 ticks per pulse it advances
        // 72 degrees and cycles through five orientations.
        double phase = (gameTime % 200) / 200.0 * Math.PI * 2.0;
        for (int i = 0; i < 14; i++) {
            double t = i / 14.0;
            double angle = phase + t * Math.PI * 2.5;
            // Over i = 0 to 13 the angle sweeps just under 1.25 turns, the radius shrinks from 1.6
            // to about 0.86, and the height rises from 0.4 to about 3.37 above the centre.
            double radius = 1.6 * (1.0 - t * 0.5);
            double px = cx + Math.cos(angle) * radius;
            double pz = cz + Math.sin(angle) * radius;
            double py = cy + 0.4 + t * 3.2;
            level.sendParticles(ParticleTypes.END_ROD, px, py, pz,
                    1, 0.0, 0.0, 0.0, 0.005);
            if (i % 4 == 0) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, px, py, pz,
                        1, 0.0, 0.0, 0.0, 0.005);
            }
        }
    }
}
