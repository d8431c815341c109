// Minecraft 的替身（stand-in）。
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent BEACON_ACTIVATE = create("block.beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = create("block.beacon.deactivate");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = create("entity.lightning_bolt.impact");
    public static final SoundEvent CHORUS_FRUIT_TELEPORT = create("item.chorus_fruit.teleport");

    private SoundEvents() {
    }

    /**
     * Creates each event without registering it; Minecraft registers every vanilla sound in
     * SOUND_EVENT.
     */
    private static SoundEvent create(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
