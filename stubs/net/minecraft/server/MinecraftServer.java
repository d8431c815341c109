// Minecraft 的替身（stand-in）。
package net.minecraft.server;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;

/** 服务器：只有一个世界；每 tick 先推进世界，再触发 END_SERVER_TICK */
public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private int tickCount;

    public void tickServer() {
        tickCount++;
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        // Only the overworld exists here; Minecraft also has the Nether and the End.
        return List.of(overworld);
    }
}
