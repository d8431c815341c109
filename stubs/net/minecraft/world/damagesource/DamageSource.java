// Minecraft 的替身（stand-in）。
package net.minecraft.world.damagesource;

/** 伤害来源（替身不区分类型） */
public class DamageSource {
}
