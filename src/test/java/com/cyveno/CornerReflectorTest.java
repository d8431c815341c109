/*
 * Tests the corner reflector block against phantoms on a fresh test server. Placing it plays a
 * beacon activation sound and emits particles. From 40 ticks later, and every 40 after that, it
 * pulses: it crashes some phantoms in range, with one explosion each, and jams the rest, or plays
 * a chorus-fruit teleport sound when none is in range. Clearing the block plays a beacon
 * deactivation sound and stops the pulses.
 */
package com.cyveno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyveno.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.monster.Phantom;

import org.junit.jupiter.api.Test;

class CornerReflectorTest extends ModTest {

    /**
     * Block position shared by both tests; the phantom positions below are chosen relative to it.
     */
    private final BlockPos pos = new BlockPos(0, 64, 0);

    @Test
    void pulseJamsOrCrashesPhantomsInRange() {
        // 目标玩家不在世界中，锁定逻辑不会重新设定目标
        ServerPlayer pilot = new ServerPlayer(level, "Pilot");
        List<Phantom> phantoms = new ArrayList<>();
        // Ten phantoms run from x -5 to 4 at y 70, z 3. The farthest, at x -5, is √(25+36+9) ≈ 8.4
        // blocks from the block, inside the 12-block range.
        for (int i = 0; i < 10; i++) {
            Phantom phantom = summon(i - 5, 70, 3);
            phantom.setTarget(pilot);
            phantoms.add(phantom);
        }
        level.setBlockAndUpdate(pos, ModBlocks.CORNER_REFLECTOR.defaultBlockState());
        // The activation sound and particles come from placement alone, before any tick.
        assertEquals(1, played(SoundEvents.BEACON_ACTIVATE));
        assertFalse(level.particles.isEmpty());

        // The first pulse falls exactly on the 40th tick after placement: there is no impact sound
        // after 39 ticks and one after 40.
        tick(39);
        assertEquals(0, played(SoundEvents.LIGHTNING_BOLT_IMPACT));
        tick(1);
        assertEquals(1, played(SoundEvents.LIGHTNING_BOLT_IMPACT));
        long crashed = phantoms.stream().filter(Phantom::isRemoved).count();
        // Rests on the random draws over ten phantoms; the assertion fails if none or all of them
        // crash.
        assertTrue(crashed > 0 && crashed < phantoms.size(), "15% 概率坠毁");
        // Each crash must produce exactly one explosion.
        assertEquals(crashed, level.explosions.size());
        for (Phantom phantom : phantoms) {
            if (!phantom.isRemoved()) {
                // Every survivor must lose its target and be left with a non-zero velocity.
                assertNull(phantom.getTarget());
                assertNotEquals(0.0, phantom.getDeltaMovement().length());
            }
        }
    }

    @Test
    void pulsesWithNoPhantomInRangeUntilRemoved() {
        ServerPlayer pilot = new ServerPlayer(level, "Pilot");
        // Its offset from the block is 9 on each axis, so its distance is √243 ≈ 15.6 blocks.
        Phantom outside = summon(9, 73, 9); // 在检测盒角落，但超出 12 格球形范围
        outside.setTarget(pilot);
        level.setBlockAndUpdate(pos, ModBlocks.CORNER_REFLECTOR.defaultBlockState());
        tick(80);
        // Both pulses in 80 ticks find no phantom in range, so each plays one teleport sound and
        // the out-of-range phantom keeps its target.
        assertEquals(2, played(SoundEvents.CHORUS_FRUIT_TELEPORT));
        assertSame(pilot, outside.getTarget());

        // Setting a null state removes the reflector, which must play the deactivation sound once.
        level.setBlockAndUpdate(pos, null);
        assertEquals(1, played(SoundEvents.BEACON_DEACTIVATE));
        tick(80);
        // The count stays at 2 over another 80 ticks, so no pulse runs after removal.
        assertEquals(2, played(SoundEvents.CHORUS_FRUIT_TELEPORT));
    }
}
