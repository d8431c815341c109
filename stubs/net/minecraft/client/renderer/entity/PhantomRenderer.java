// Minecraft 的替身（stand-in）。
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.PhantomRenderState;
import net.minecraft.resources.Identifier;

public class PhantomRenderer {
    public Identifier getTextureLocation(PhantomRenderState state) {
        return Identifier.fromNamespaceAndPath("minecraft", "textures/entity/phantom.png");
    }
}
