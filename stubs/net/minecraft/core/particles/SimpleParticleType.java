// Minecraft 的替身（stand-in）。
package net.minecraft.core.particles;

/** 粒子类型（替身只带名字，供记录与打印） */
public record SimpleParticleType(String name) {
}
