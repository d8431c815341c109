/*
 * Registers four sound events and the mod's blocks, then hooks a server end-of-tick callback that
 * turns phantoms into homing suicide drones. Each tick it first runs delayed kills that are due.
 * On every second tick it explodes any phantom within 2.2 blocks of its nearest eligible player.
 * On every 40th tick it steers phantoms within 48 blocks toward their nearest player and plays
 * dive or flyby sounds. Static state links these passes: DETONATED stops a second explosion,
 * LAST_SOUND_TICK holds per-phantom sound timing, and SCHEDULED_KILLS carries kills from detonate
 * to the tick callback.
 */
package com.cyveno;

import com.cyveno.block.CornerReflectorBlock;
import com.cyveno.registry.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FPV Phantom — 主模组类
 * <p>
 * 功能：
 * 1. 注册音效（掠过 / 俯冲 / 爆炸 / 解锁）
 * 2. 检测幻翼是否在玩家周围 48 格内
 * 3. 锁定最近的玩家并追击，近距离俯冲
 * 4. 贴近玩家时自爆，满足音效条件时播放对应 FPV 音效
 */
public class CyveNo implements ModInitializer {

    /**
     * Namespace for all four sound identifiers and the logger name.
     */
    public static final String MOD_ID = "cyveno";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // ========== 音效 ==========
    public static final Identifier SOUND_FLYBY_ID =
            Identifier.fromNamespaceAndPath(MOD_ID, "fpv_flyby");
    /**
     * A variable-range event takes its hearing distance from the volume given at play time, so the
     * 3.0-volume explosion carries further than the 1.2-volume flyby.
     */
    public static final SoundEvent SOUND_FLYBY =
            SoundEvent.createVariableRangeEvent(SOUND_FLYBY_ID);

    public static final Identifier SOUND_DIVE_ID =
            Identifier.fromNamespaceAndPath(MOD_ID, "fpv_dive");
    public static final SoundEvent SOUND_DIVE =
            SoundEvent.createVariableRangeEvent(SOUND_DIVE_ID);

    public static final Identifier SOUND_EXPLODE_ID =
            Identifier.fromNamespaceAndPath(MOD_ID, "fpv_explode");
    public static final SoundEvent SOUND_EXPLODE =
            SoundEvent.createVariableRangeEvent(SOUND_EXPLODE_ID);

    public static final Identifier SOUND_ARM_ID =
            Identifier.fromNamespaceAndPath(MOD_ID, "fpv_arm");
    public static final SoundEvent SOUND_ARM =
            SoundEvent.createVariableRangeEvent(SOUND_ARM_ID);

    // ========== 可调参数 ==========
    /** 锁定追杀的检测范围（格） */
    public static final double ATTACK_LOCK_RANGE = 48.0;

    /** 重新锁定目标的间隔（tick）—— 每 2 秒重新锁定最近的非创造/旁观玩家 */
    public static final int RETARGET_INTERVAL = 40;

    /** 播放掠过音效的最近距离（格） */
    public static final double SOUND_RANGE = 24.0;

    /** 掠过音效播放间隔（tick） */
    public static final int SOUND_INTERVAL = 80;

    /** 俯冲音效触发距离（格） */
    public static final double DIVE_RANGE = 16.0;

    /** 自爆引爆距离（格） */
    public static final double DETONATE_RANGE = 2.2;

    /** 爆炸威力 */
    public static final float EXPLOSION_POWER = 3.0f;

    /** 爆炸伤害 */
    @SuppressWarnings("unused")
    public static final float EXPLOSION_DAMAGE = 14.0f;

    /** 爆炸后是否移除幻翼 */
    @SuppressWarnings("unused")
    public static final boolean REMOVE_ON_DETONATE = true;

    /** 幻翼最近音效记录（负值表示已播放过俯冲音效） */
    private static final Map<UUID, Integer> LAST_SOUND_TICK = new HashMap<>();

    /** 已引爆过的幻翼（用于防止重复引爆） */
    private static final Set<UUID> DETONATED = new HashSet<>();

    /** 全局 Tick 计数器 */
    private int tickCounter = 0;

    /**
     * Sounds are registered before the tick callback is hooked, so nothing can play them before
     * they exist in the registry.
     */
    public void onInitialize() {
        // 注册音效到游戏注册表
        Registry.register(BuiltInRegistries.SOUND_EVENT, SOUND_FLYBY_ID, SOUND_FLYBY);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SOUND_DIVE_ID, SOUND_DIVE);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SOUND_EXPLODE_ID, SOUND_EXPLODE);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SOUND_ARM_ID, SOUND_ARM);

        // 注册角反射器方块
        ModBlocks.register();

        LOGGER.info("[FPV Phantom] 角反射器已注册（干扰半径 {} 格）",
                CornerReflectorBlock.JAM_RADIUS);

        // 每 Tick 检测幻翼与玩家距离
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // tickCounter counts callback runs and only drives the modulo schedules below, while
            // sound timing and kill deadlines use server.getTickCount().
            tickCounter++;

            // 1) 延时补刀
            processScheduledKills(server);

            // 2) 引信引爆检测：每 2 tick 一次
            if (tickCounter % 2 == 0) {
                // Running this every 2 ticks checks each phantom 10 times a second at the normal
                // 20 ticks per second.
                for (ServerLevel level : server.getAllLevels()) {
                    checkDetonation(level);
                }
            }

            // 3) 跟踪、追杀、音效：每 40 tick 一次，与重新锁定目标的周期保持同步
            if (tickCounter % RETARGET_INTERVAL == 0) {
                // The server tick count passed here is what LAST_SOUND_TICK stores and compares
                // against.
                for (ServerLevel level : server.getAllLevels()) {
                    processPhantoms(level, server.getTickCount());
                }
            }
        });

        LOGGER.info("[FPV Phantom] 已加载 —— 贴图 + 锁定 + 俯冲 + 爆炸 + 音效 + 角反射器");
    }

    // ========== 自爆引爆检测 ==========

    private void checkDetonation(ServerLevel level) {
        // 直接迭代世界内所有实体，筛选幻翼
        Iterator<Entity> iterator = level.getAllEntities().iterator();
        while (iterator.hasNext()) {
            Entity e = iterator.next();
            if (!(e instanceof Phantom phantom)) continue;
            if (phantom.isRemoved() || phantom.isSpectator()) continue;
            // A UUID already in DETONATED has exploded, so it is skipped even if the entity is
            // still listed.
            if (DETONATED.contains(phantom.getUUID())) continue;

            // 找该维度内最近的存活玩家（排除旁观与创造模式）
            ServerPlayer nearest = null;
            double bestDist = Double.MAX_VALUE;
            for (ServerPlayer p : level.players()) {
                // This filter is stricter than findNearestPlayer: it also drops dying players and
                // any with health at or below zero, so a phantom never fuses on a corpse.
                if (p.isSpectator() || p.isCreative() || !p.isAlive() || p.isDeadOrDying()) continue;
                if (p.getHealth() <= 0.0F) continue;
                double d = phantom.distanceTo(p);
                if (d < bestDist) {
                    bestDist = d;
                    nearest = p;
                }
            }
            // With no eligible player in the level, the phantom is left alone even when it is
            // touching a creative or spectator player.
            if (nearest == null) continue;

            // 进入 2.2 格 → 自爆
            if (bestDist <= DETONATE_RANGE) {
                // The UUID is recorded before detonate runs so that this phantom cannot be
                // detonated a second time.
                DETONATED.add(phantom.getUUID());
                detonate(level, phantom);
            }
        }
        // Past 1024 entries the whole set is emptied; detonated phantoms are discarded and fail
        // the isRemoved check, so forgetting them keeps the set bounded.
        if (DETONATED.size() > 1024) {
            DETONATED.clear();
        }
    }

    /**
     * 在幻翼位置引爆：带音效、粒子、爆炸，并对范围内的残血玩家安排延迟补刀。
     */
    private void detonate(ServerLevel level, Phantom phantom) {
        // The position is read before discard at the end, and the explosion, particles and kill
        // radius all use this one point.
        double x = phantom.getX();
        double y = phantom.getY();
        double z = phantom.getZ();

        // 响爆音效
        level.playSound(null, x, y, z, SOUND_EXPLODE, SoundSource.HOSTILE, 3.0f, 1.0f);

        // 触发原版的非破坏性爆炸，并将此次爆炸设定为由幻翼引发
        level.explode(phantom, x, y, z, EXPLOSION_POWER, false, Level.ExplosionInteraction.NONE);

        // 追加的视觉特效（爆炸 + 黑色烟云 + 火焰）
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        // sendParticles takes count, then x/y/z spread, then speed: 20 smoke puffs scattered about
        // 1.2 blocks around the centre.
        level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y, z, 20, 1.2, 1.2, 1.2, 0.05);
        level.sendParticles(ParticleTypes.FLAME, x, y, z, 25, 1.0, 1.0, 1.0, 0.12);

        // 对范围内的残血玩家安排补刀
        enforceDeath(level, phantom, x, y, z);

        // 移除幻翼
        phantom.discard();
        // The discarded phantom needs no sound record, so its entry is dropped at once instead of
        // waiting for the 512-entry purge.
        LAST_SOUND_TICK.remove(phantom.getUUID());
    }

    /**
     * 记录爆炸范围内血量低于 6 的玩家，延迟后直接击杀
     */
    private void enforceDeath(ServerLevel level, Phantom phantom, double x, double y, double z) {
        // The radius is compared squared to avoid a square root: R2 is 36.
        double R = 6.0; // 爆炸中心 6 格内
        double R2 = R * R;
        List<ServerPlayer> targets = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || player.isCreative() || !player.isAlive()) continue;
            if (player.getHealth() <= 0.0F) continue;
            // A player offset by (3, 4, 0) has distance squared 9 + 16 = 25 ≤ 36 and stays; one
            // offset by (5, 4, 0) gives 41 > 36 and is skipped.
            if (player.distanceToSqr(x, y, z) > R2) continue;

            // 仅当玩家已在爆炸范围内且血量极低（<6HP）时才补刀——不伤及满血玩家
            if (player.getHealth() < 6.0F) {
                LOGGER.info("[FPV Phantom] 命中残血玩家 {} | 血量={} 最大血量={} 无敌状态={}",
                        player.getName().getString(), player.getHealth(), player.getMaxHealth(), player.isInvulnerable());
                targets.add(player);
            }
        }

        // No task is queued when no player qualifies, so the list never holds empty tasks.
        if (targets.isEmpty()) {
            return;
        }

        // 延迟 15 个 tick（0.75 秒）再执行补刀
        SCHEDULED_KILLS.add(new ScheduledKill(level.getServer().getTickCount() + 15, targets));
    }

    /**
     * Pairs a server-tick deadline with the players chosen at explosion time; a detonation at
     * server tick 1000 gives executeAtTick 1015.
     */
    private record ScheduledKill(int executeAtTick, List<ServerPlayer> targets) {}
    /**
     * enforceDeath appends to this list and processScheduledKills drains it at the start of each
     * tick callback.
     */
    private static final List<ScheduledKill> SCHEDULED_KILLS = new ArrayList<>();

    /**
     * Runs every tick but returns at once when nothing is pending; due tasks are removed through
     * the iterator so the list can shrink during the loop.
     */
    private void processScheduledKills(MinecraftServer server) {
        if (SCHEDULED_KILLS.isEmpty()) return;
        int now = server.getTickCount();
        
        // 提取并执行到期的补刀任务
        Iterator<ScheduledKill> it = SCHEDULED_KILLS.iterator();
        while (it.hasNext()) {
            ScheduledKill task = it.next();
            // Using >= lets a task whose exact tick was passed still run on a later tick.
            if (now >= task.executeAtTick()) {
                it.remove();
                for (ServerPlayer player : task.targets()) {
                    // Players are checked again because during the 15-tick delay they may have
                    // left, died or switched mode; health is not checked again, so a player who
                    // healed in that window is still killed.
                    if (player.isRemoved() || !player.isAlive()) continue;
                    if (player.isSpectator() || player.isCreative()) continue;
                    
                    // 执行前再次记录日志
                    LOGGER.info("[FPV Phantom] 延迟补刀执行：{} | 血量={} 最大血量={} 无敌状态={}",
                            player.getName().getString(), player.getHealth(), player.getMaxHealth(), player.isInvulnerable());
                    
                    // 使用 kill() 直接击杀
                    player.kill(player.level());
                }
            }
        }
    }

    /**
     * 使用原版 ServerExplosion 对玩家造成爆炸伤害，然后对残血玩家补刀
     */
    private void applyVanillaDamage(ServerLevel level, Phantom phantom, double x, double y, double z) {
        // Builds an explosion damage source crediting the phantom, runs a server explosion that
        // keeps blocks, then finishes off low-health players with the same source; any Throwable
        // switches to fallbackDamage.
        try {
            DamageSource source = level.damageSources().explosion(phantom, phantom);
            ServerExplosion explosion = new ServerExplosion(
                    level, phantom, source, null, new Vec3(x, y, z), EXPLOSION_POWER, false,
                    Explosion.BlockInteraction.KEEP);
            explosion.explode();
            
            // 完成原版爆炸扣血后，对残血玩家补刀
            finishOffLowHealth(level, phantom, source, x, y, z);
        } catch (Throwable t) {
            // Only the exception's toString is logged, and fallbackDamage then applies
            // distance-scaled damage instead.
            LOGGER.warn("[FPV Phantom] 原版爆炸伤害失败，降级处理: {}", t.toString());
            fallbackDamage(level, phantom, x, y, z);
        }
    }

    /**
     * 补刀：对范围内血量低于 6 的玩家追加 100 点爆炸伤害
     */
    private void finishOffLowHealth(ServerLevel level, Phantom phantom, DamageSource source, double x, double y, double z) {
        // Same 6-block radius as enforceDeath, but damage is dealt at once instead of being
        // scheduled.
        double R = 6.0;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || player.isCreative() || !player.isAlive()) continue;
            if (player.distanceToSqr(x, y, z) > R * R) continue;
            
            // The (0, 6) health window matches enforceDeath; 100 damage is far above the default
            // maximum health of 20.
            if (player.getHealth() > 0.0f && player.getHealth() < 6.0f) {
                player.hurtServer(level, source, 100.0f);
                LOGGER.info("[FPV Phantom] 补刀生效，玩家 {} 血量 {}", player.getName().getString(), player.getHealth());
            }
        }
    }

    /**
     * 降级距离梯度伤害（原版爆炸失败时的备案）
     */
    private void fallbackDamage(ServerLevel level, Phantom phantom, double x, double y, double z) {
        // Damage falls off linearly with distance, from the centre to the 6-block edge.
        double R = 6.0;
        DamageSource src = level.damageSources().explosion(phantom, phantom);
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || player.isCreative()) continue;
            double d2 = player.distanceToSqr(x, y, z);
            if (d2 > R * R) continue;
            double d = Math.sqrt(d2);
            double exposure = 1.0 - (d / R);
            // At d = 3, exposure is 0.5, so (0.25 + 0.5) / 2 × 7 × 3 + 1 = 8.875; at the centre it
            // is 22, and at the edge the max(1.0, …) clamp gives 1.
            float dmg = (float) Math.max(1.0, ((exposure * exposure + exposure) / 2.0 * 7.0 * EXPLOSION_POWER + 1.0));
            player.hurtServer(level, src, dmg);
        }
    }

    // ========== 定期检测 ==========

    private void processPhantoms(ServerLevel level, int currentTick) {
        // 遍历该维度内的所有幻翼
        Iterator<Entity> iterator = level.getAllEntities().iterator();
        while (iterator.hasNext()) {
            Entity e = iterator.next();
            if (!(e instanceof Phantom phantom)) continue;
            if (phantom.isRemoved()) continue;

            // With no eligible player in the level the phantom keeps its vanilla behaviour for
            // this pass.
            ServerPlayer nearest = findNearestPlayer(level, phantom);
            if (nearest == null) {
                continue;
            }

            double dist = phantom.distanceTo(nearest);

            // Within 48 blocks the phantom is steered; within 16 blocks it also dives.
            if (dist <= ATTACK_LOCK_RANGE) {
                boolean diving = dist <= DIVE_RANGE;
                lockOnto(phantom, nearest, diving);

                // 触发俯冲音效：每只幻翼只播放一次（记录为负值）
                if (diving) {
                    UUID id = phantom.getUUID();
                    Integer lastSound = LAST_SOUND_TICK.get(id);
                    // A null or non-negative value means no dive sound yet; storing the negated
                    // tick, such as -2400 for tick 2400, marks the dive sound as played.
                    if (lastSound == null || lastSound >= 0) {
                        LAST_SOUND_TICK.put(id, -currentTick);
                        level.playSound(null, phantom.getX(), phantom.getY(), phantom.getZ(),
                                SOUND_DIVE, SoundSource.HOSTILE, 1.5f, 1.0f);
                    }
                }
            }

            // 音效逻辑：SOUND_RANGE 格内按间隔播放掠过音效，已俯冲的幻翼不再播放
            if (dist <= SOUND_RANGE) {
                UUID id = phantom.getUUID();
                Integer lastSound = LAST_SOUND_TICK.get(id);
                // A negative value means the phantom has dived, so flyby stops for good. Otherwise
                // it waits 80 ticks: a flyby at 4000 is skipped at 4040 and replayed at 4080. A
                // dive in this same pass also lands here as negative.
                if (lastSound != null && (lastSound < 0 || currentTick - lastSound < SOUND_INTERVAL)) {
                    continue;
                }
                LAST_SOUND_TICK.put(id, currentTick);
                level.playSound(null, phantom.getX(), phantom.getY(), phantom.getZ(),
                        SOUND_FLYBY, SoundSource.HOSTILE, 1.2f, 1.0f);
            }
        }

        // 记录过多时直接清空，防止无限增长
        if (LAST_SOUND_TICK.size() > 512) {
            LAST_SOUND_TICK.clear();
        }
    }

    // ========== AI / 锁定逻辑 ==========

    private ServerPlayer findNearestPlayer(ServerLevel level, Phantom phantom) {
        // Linear scan over the level's players that returns null when none qualify; the strict <
        // keeps the first of equally distant players.
        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator() || p.isCreative() || !p.isAlive()) {
                continue;
            }
            double d = phantom.distanceTo(p);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    /**
     * 锁定逻辑：
     *   - 设定攻击目标
     *   - 朝目标身体中部计算速度，与当前速度混合后写入 deltaMovement
     *   - 按运动方向调整朝向与俯仰角
     */
    private void lockOnto(Phantom phantom, Player target, boolean diving) {
        // 强制给目标，确保原版 Goal 之外也能正确读到
        if (phantom.getTarget() != target) {
            phantom.setTarget(target);
        }

        // Aims at the target's feet height plus half its eye height, roughly mid-body, rather than
        // at the feet.
        Vec3 toTarget = new Vec3(
                target.getX() - phantom.getX(),
                target.getY() + target.getEyeHeight() * 0.5 - phantom.getY(),
                target.getZ() - phantom.getZ());
        double len = toTarget.length();
        // When the phantom is essentially on the target, it returns before dividing by a near-zero
        // length.
        if (len < 0.001) {
            return;
        }
        Vec3 dir = toTarget.scale(1.0 / len);

        // 俯冲时最快；远距离追击稍快，近距离稍慢
        double speed;
        // Speeds are in blocks per tick and are applied through the blend below, not set directly.
        if (diving) {
            speed = 0.85;
        } else if (len > 12.0) {
            speed = 0.45;
        } else {
            speed = 0.35;
        }

        // 与当前速度混合，保留一部分惯性
        Vec3 current = phantom.getDeltaMovement();
        Vec3 desired = dir.scale(speed);
        // Keep is the share of old motion retained. When diving, current (0, 0, 0.5) and desired
        // (0, -0.85, 0) blend to (0, -0.7225, 0.075).
        double keep = diving ? 0.15 : 0.35;
        Vec3 blended = new Vec3(
                current.x * keep + desired.x * (1.0 - keep),
                current.y * keep + desired.y * (1.0 - keep),
                current.z * keep + desired.z * (1.0 - keep));
        phantom.setDeltaMovement(blended);
        phantom.needsSync = true;

        // 朝向与运动方向保持一致
        double horiz = Math.sqrt(blended.x * blended.x + blended.z * blended.z);
        // With near-zero horizontal motion atan2 gives no useful heading, so the previous yaw is
        // kept.
        if (horiz > 0.001) {
            // Subtracting 90 turns the math angle into game yaw, where 0 faces +Z: motion along +Z
            // gives atan2(1, 0) = 90°, so yaw is 0.
            float yaw = (float) (Math.toDegrees(Math.atan2(blended.z, blended.x)) - 90.0);
            phantom.setYRot(yaw);
            phantom.setYHeadRot(yaw);
        }
        // Game pitch is positive when facing down, hence the negation: falling straight down gives
        // atan2(-y, 0) = -90°, so pitch is 90.
        float pitch = (float) -Math.toDegrees(Math.atan2(blended.y, horiz));
        phantom.setXRot(pitch);
    }
}
