// Minecraft 的替身（stand-in）。
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** 服务器上的玩家：名字与游戏模式（默认生存） */
public class ServerPlayer extends Player {
    private final String name;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    /**
     * Only stores the mode; Minecraft's setGameMode also updates abilities and clients and returns
     * whether the mode changed.
     */
    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }
}
