// Minecraft 专用服务器与 Fabric Loader 的替身（stand-in）：控制台，启动模组并按标准输入的命令驱动一个世界。
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;

/**
 * 用法：java net.minecraft.server.Main [--client] &lt; 命令
 * <p>
 * 命令：join NAME X Y Z · gamemode survival|creative|spectator NAME · damage NAME AMOUNT ·
 * summon phantom X Y Z · setblock X Y Z BLOCK_ID（air 为移除） · tick N · list
 */
public final class Main {

    public static void main(String[] args) throws Exception {
        // 读取 fabric.mod.json，依次创建并调用入口点（客户端另调用 client 入口）
        JsonObject entrypoints;
        // Only the first fabric.mod.json the class loader finds is read, while Fabric Loader
        // gathers entry points from every mod.
        try (Reader reader = new InputStreamReader(
                Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement e : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(e)).onInitialize();
        }
        // Client entry points run only with --client, after all main ones, in the same process as
        // the server.
        if (Arrays.asList(args).contains("--client")) {
            for (JsonElement e : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) create(e)).onInitializeClient();
            }
        }

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Each stdin line is one command; a failing command prints an error, the loop goes on, and
        // the report still runs after it.
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+");
            if (a[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            try {
                run(server, level, a);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("无法执行：" + line.trim() + "（" + e.getMessage() + "）");
            }
            report(server, level);
        }
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        // Only plain class-name strings with a no-arg constructor work here; Fabric Loader also
        // accepts object entries with an adapter and member references.
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    private static void run(MinecraftServer server, ServerLevel level, String[] a) {
        switch (a[0]) {
            case "join" -> {
                ServerPlayer player = new ServerPlayer(level, a[1]);
                player.setPos(num(a[2]), num(a[3]), num(a[4]));
                level.addFreshEntity(player);
            }
            case "gamemode" -> player(level, a[2]).setGameMode(GameType.valueOf(a[1].toUpperCase()));
            case "damage" -> player(level, a[1]).hurtServer(level, new DamageSource(), (float) num(a[2]));
            case "summon" -> {
                if (!a[1].equals("phantom")) throw new IllegalArgumentException("未知实体 " + a[1]);
                Phantom phantom = new Phantom(level);
                phantom.setPos(num(a[2]), num(a[3]), num(a[4]));
                level.addFreshEntity(phantom);
            }
            case "setblock" -> {
                BlockPos pos = new BlockPos((int) num(a[1]), (int) num(a[2]), (int) num(a[3]));
                if (a[4].equals("air")) {
                    level.setBlockAndUpdate(pos, null);
                } else {
                    Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(a[4]));
                    if (block == null) throw new IllegalArgumentException("未知方块 " + a[4]);
                    level.setBlockAndUpdate(pos, block.defaultBlockState());
                }
            }
            case "tick" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    server.tickServer();
                    // Reports after every tick, so each sound, explosion or particle line carries
                    // the tick it happened in.
                    report(server, level);
                }
            }
            case "list" -> {
                for (Entity e : level.getAllEntities()) {
                    if (e instanceof Phantom p) {
                        System.out.printf("phantom %s vel %s target %s%n", pos(p), vec(p),
                                p.getTarget() instanceof ServerPlayer t ? t.getName().getString() : "none");
                    } else if (e instanceof ServerPlayer p) {
                        System.out.printf("player %s %s health %.1f alive %b%n", p.getName().getString(), pos(p),
                                p.getHealth(), p.isAlive());
                    }
                }
            }
            default -> throw new IllegalArgumentException("未知命令 " + a[0]);
        }
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static ServerPlayer player(ServerLevel level, String name) {
        return level.players().stream().filter(p -> p.getName().getString().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("未知玩家 " + name));
    }

    private static String pos(Entity e) {
        return String.format("(%.1f, %.1f, %.1f)", e.getX(), e.getY(), e.getZ());
    }

    private static String vec(Entity e) {
        return String.format("(%.2f, %.2f, %.2f)", e.getDeltaMovement().x, e.getDeltaMovement().y,
                e.getDeltaMovement().z);
    }

    /** 打印并清空世界记录下的音效、爆炸与粒子数 */
    private static void report(MinecraftServer server, ServerLevel level) {
        String at = "[tick " + server.getTickCount() + "] ";
        for (ServerLevel.Sound s : level.sounds) {
            System.out.printf("%ssound %s at (%.1f, %.1f, %.1f)%n", at, s.id(), s.x(), s.y(), s.z());
        }
        for (ServerLevel.Blast b : level.explosions) {
            System.out.printf("%sexplosion power %.1f at (%.1f, %.1f, %.1f)%n", at, b.power(), b.x(), b.y(), b.z());
        }
        Map<String, Integer> counts = new TreeMap<>();
        level.particles.forEach(p -> counts.merge(p.type().name(), p.count(), Integer::sum));
        if (!counts.isEmpty()) System.out.println(at + "particles " + counts);
        level.sounds.clear();
        level.explosions.clear();
        level.particles.clear();
    }
}
