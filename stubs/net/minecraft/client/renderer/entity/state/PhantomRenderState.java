// Minecraft 的替身（stand-in）。
package net.minecraft.client.renderer.entity.state;

/**
 * Empty here; Minecraft's extends LivingEntityRenderState and holds fields such as flapTime and
 * size.
 */
public class PhantomRenderState {
}
