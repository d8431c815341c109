/*
 * Tests the mod's core behaviour on a fresh test server. It covers registration of its four
 * sounds, the corner reflector block and item, and a creative-tab listener. It then covers
 * phantoms locking on and diving, throttled fly-by sounds, and detonation at close range. Finally
 * it covers skipping creative, spectator and distant players, and a finishing blow on weakened
 * players 15 ticks after a blast.
 */
package com.cyveno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyveno.block.CornerReflectorBlock;
import com.cyveno.item.CornerReflectorItem;
import com.cyveno.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class CyveNoTest extends ModTest {

    @Test
    void registersSoundsBlockAndItemInEveryCreativeTab() {
        // Each sound must be the very instance registered under its location, not an equal copy.
        for (SoundEvent sound : List.of(CyveNo.SOUND_FLYBY, CyveNo.SOUND_DIVE, CyveNo.SOUND_EXPLODE, CyveNo.SOUND_ARM)) {
            assertSame(sound, BuiltInRegistries.SOUND_EVENT.getValue(sound.location()));
        }
        Identifier id = Identifier.fromNamespaceAndPath(CyveNo.MOD_ID, "corner_reflector");
        assertInstanceOf(CornerReflectorBlock.class, BuiltInRegistries.BLOCK.getValue(id));
        assertInstanceOf(CornerReflectorItem.class, BuiltInRegistries.ITEM.getValue(id));

        List<Item> output = new ArrayList<>();
        // Fires the all-tabs event with a new tab. The collected list must be exactly the
        // reflector item, so the mod adds nothing else and adds it only once.
        CreativeModeTabEvents.MODIFY_OUTPUT_ALL.invoker().modifyOutput(new CreativeModeTab(), output::add);
        assertEquals(List.of(ModBlocks.cornerReflectorItem), output);
    }

    @Test
    void locksOnAndDivesWithOneDiveSound() {
        ServerPlayer player = join("Steve", 0, 64, 0);
        Phantom phantom = summon(10, 70, 0);
        // The phantom is held 10 blocks out and 6 up from the player, about √136 ≈ 11.7 blocks
        // away.
        hover(phantom, 80); // 两个锁定周期

        assertSame(player, phantom.getTarget());
        Vec3 velocity = phantom.getDeltaMovement();
        // Negative x and y point from (10, 70, 0) toward the player at (0, 64, 0); a speed above
        // 0.45 per tick marks a dive.
        assertTrue(velocity.x < 0 && velocity.y < 0 && velocity.length() > 0.45, "高速朝玩家俯冲");
        // Two lock cycles give one dive sound, so the sound is not replayed while the dive goes
        // on, and diving plays no fly-by sound.
        assertEquals(1, played(CyveNo.SOUND_DIVE));
        assertEquals(0, played(CyveNo.SOUND_FLYBY));
    }

    @Test
    void flybySoundAtMostEvery80Ticks() {
        join("Steve", 0, 64, 0);
        Phantom phantom = summon(20, 64, 0);
        hover(phantom, 200); // 五个锁定周期

        // There are five 40-tick cycles and at least 80 ticks between fly-by sounds. If the first
        // cycle plays, the third and fifth are the next allowed, giving 3.
        assertEquals(3, played(CyveNo.SOUND_FLYBY));
        // At 20 blocks and equal height the phantom never dives.
        assertEquals(0, played(CyveNo.SOUND_DIVE));
    }

    @Test
    void detonatesWithinRange() {
        join("Steve", 0, 64, 0);
        // Two blocks from the player; two ticks are enough for it to explode.
        Phantom phantom = summon(2, 64, 0);
        tick(2);

        assertEquals(1, played(CyveNo.SOUND_EXPLODE));
        // The list must hold one blast from this phantom at its own position (2, 64, 0) with the
        // mod's power; a second blast or any other power fails the check.
        assertEquals(List.of(new ServerLevel.Blast(phantom, 2, 64, 0, CyveNo.EXPLOSION_POWER)), level.explosions);
        assertTrue(phantom.isRemoved());
    }

    @Test
    void ignoresCreativeSpectatorAndPlayersBeyondLockRange() {
        // The creative and spectator players stand 1 block from the phantom and the survival one
        // 50 blocks away, so only the mode check keeps the near two untargeted.
        join("Builder", 0, 64, 0).setGameMode(GameType.CREATIVE);
        join("Ghost", 0, 64, 0).setGameMode(GameType.SPECTATOR);
        join("Far", 50, 64, 0);
        Phantom phantom = summon(1, 64, 0);
        tick(40);

        assertNull(phantom.getTarget());
        assertFalse(phantom.isRemoved());
        // Not a single sound of any kind may be logged in 40 ticks.
        assertTrue(level.sounds.isEmpty());
    }

    @Test
    void finishesOffLowHealthPlayers15TicksAfterBlast() {
        ServerPlayer weak = join("Weak", 0, 64, 0);
        ServerPlayer healthy = join("Healthy", 3, 64, 0);
        ServerPlayer escaped = join("Escaped", 0, 64, 3);
        // Weak and Escaped each take 15 damage, leaving Healthy as the undamaged control.
        weak.hurtServer(level, new DamageSource(), 15.0f);
        escaped.hurtServer(level, new DamageSource(), 15.0f);
        summon(1, 64, 0);
        // Ticks until the first blast rather than a fixed count, so the 14 and 1 ticks below are
        // counted from the blast's tick.
        while (level.explosions.isEmpty()) {
            server.tickServer();
        }
        escaped.setGameMode(GameType.CREATIVE); // 补刀前切到创造模式则跳过

        // Weak must survive 14 ticks after the blast and die on the 15th, while the undamaged
        // Healthy stays alive.
        tick(14);
        assertTrue(weak.isAlive());
        tick(1);
        assertFalse(weak.isAlive());
        assertTrue(healthy.isAlive());
        assertTrue(escaped.isAlive());
    }
}
