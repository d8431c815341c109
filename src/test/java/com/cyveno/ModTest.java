/*
 * Helpers for the mod's tests on the overworld of their server. They add players and phantoms at
 * given coordinates, advance server ticks, hold a phantom still across ticks, and count logged
 * plays of a sound by its id.
 */
package com.cyveno;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.monster.Phantom;

/**
 * 模组与游戏中一样只启动一次；每个测试使用一个新的替身服务器。
 */
abstract class ModTest {

    static {
        // Runs when the class is first loaded, so whatever it registers into the static registries
        // is shared by every test and subclass.
        new CyveNo().onInitialize();
    }

    final MinecraftServer server = new MinecraftServer();
    /**
     * Reads server declared above; Java rejects the forward reference if the two fields are
     * swapped.
     */
    final ServerLevel level = server.overworld();

    ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level, name);
        player.setPos(x, y, z);
        level.addFreshEntity(player);
        return player;
    }

    Phantom summon(double x, double y, double z) {
        Phantom phantom = new Phantom(level);
        phantom.setPos(x, y, z);
        level.addFreshEntity(phantom);
        return phantom;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** 幻翼悬停：每 tick 后放回原位，距离保持不变 */
    void hover(Phantom phantom, int ticks) {
        double x = phantom.getX();
        double y = phantom.getY();
        double z = phantom.getZ();
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            // Only the position is restored; the velocity set during the tick is kept, so callers
            // can still read the dive the phantom attempted.
            phantom.setPos(x, y, z);
        }
    }

    long played(SoundEvent sound) {
        // Matches by sound location rather than by instance, so separately created events with the
        // same id count together.
        return level.sounds.stream().filter(s -> s.id().equals(sound.location())).count();
    }
}
