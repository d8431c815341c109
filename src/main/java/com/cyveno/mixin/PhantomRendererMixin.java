/*
 * Client-side mixin that injects at the head of PhantomRenderer.getTextureLocation and cancels it,
 * so every phantom is drawn with the texture held in CyveNoClient.FPV_PHANTOM_TEXTURE, whatever
 * the render state holds.
 */
package com.cyveno.mixin;

import com.cyveno.client.CyveNoClient;

import net.minecraft.client.renderer.entity.PhantomRenderer;
import net.minecraft.client.renderer.entity.state.PhantomRenderState;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 把幻翼贴图替换为 FPV 无人机贴图。
 */
@Mixin(PhantomRenderer.class)
public class PhantomRendererMixin {

    @Inject(method = "getTextureLocation", at = @At("HEAD"), cancellable = true)
    private void cyveno$useFpvTexture(PhantomRenderState state, CallbackInfoReturnable<Identifier> cir) {
        // Setting a return value on a cancellable injection returns at once, so the vanilla method
        // body never runs and the state argument is not read.
        cir.setReturnValue(CyveNoClient.FPV_PHANTOM_TEXTURE);
    }
}
