// Minecraft 的替身（stand-in）。
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** 实体：位置、速度、朝向、UUID、移除标记 */
public abstract class Entity {
    private final ServerLevel level;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = new Vec3(0.0, 0.0, 0.0);
    private float yRot;
    private float xRot;
    private boolean removed;
    public boolean needsSync;

    protected Entity(ServerLevel level) {
        this.level = level;
    }

    /** 每 tick 按速度移动 */
    public void tick() {
        // Moves by velocity alone, with no collision, gravity or drag, unlike Minecraft.
        setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
    }

    public ServerLevel level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvulnerable() {
        // Fixed false, unlike Minecraft, where an entity's invulnerable flag can be set.
        return false;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other.x, other.y, other.z));
    }
}
