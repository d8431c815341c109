/*
 * Calls the mixin's texture handler directly by reflection, passing a new render state and a
 * cancellable callback. It checks that the handler hands back the mod's FPV phantom texture
 * through the callback and cancels the call.
 */
package com.cyveno.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyveno.client.CyveNoClient;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.entity.state.PhantomRenderState;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class PhantomRendererMixinTest {

    @Test
    void returnsFpvDroneTexture() throws Exception {
        // The true argument marks the callback cancellable; Mixin throws if a non-cancellable
        // callback is cancelled or given a return value.
        CallbackInfoReturnable<Identifier> cir = new CallbackInfoReturnable<>("getTextureLocation", true);
        Method handler = PhantomRendererMixin.class.getDeclaredMethod("cyveno$useFpvTexture",
                PhantomRenderState.class, CallbackInfoReturnable.class);
        // Needed because the handler is found with getDeclaredMethod and need not be public.
        handler.setAccessible(true);
        handler.invoke(new PhantomRendererMixin(), new PhantomRenderState(), cir);

        assertEquals(CyveNoClient.FPV_PHANTOM_TEXTURE, cir.getReturnValue());
        assertTrue(cir.isCancelled());
    }
}
