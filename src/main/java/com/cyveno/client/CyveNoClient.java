/*
 * Client entry point whose only work at startup is logging an identifier for a texture path under
 * the mod's namespace; no code in this class applies that texture.
 */
package com.cyveno.client;

import com.cyveno.CyveNo;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CyveNoClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("cyveno-client");

    /**
     * 自定义 FPV 无人机贴图（通过 mixin 覆盖幻翼贴图）。
     */
    public static final Identifier FPV_PHANTOM_TEXTURE = Identifier.fromNamespaceAndPath(CyveNo.MOD_ID,
            "textures/entity/phantom/fpv_drone.png");

    @Override
    public void onInitializeClient() {
        LOGGER.info("[FPV Phantom] 客户端已加载 —— 贴图通过 mixin 覆盖：{}", FPV_PHANTOM_TEXTURE);
    }
}
