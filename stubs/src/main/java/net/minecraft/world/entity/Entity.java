// Stand-in for Minecraft's entity: type, level, position, facing, motion, id, name, synced data
// and saved data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private UUID uuid = UUID.randomUUID();
    private Component customName;
    private boolean removed;
    private CompoundTag persistentData = new CompoundTag();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData = new SynchedEntityData();
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public boolean isClientSide() {
        return level.isClientSide();
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public RandomSource getRandom() {
        return random;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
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

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public int getBlockX() {
        return blockPosition().getX();
    }

    public int getBlockY() {
        return blockPosition().getY();
    }

    public int getBlockZ() {
        return blockPosition().getZ();
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        return (x - ox) * (x - ox) + (y - oy) * (y - oy) + (z - oz) * (z - oz);
    }

    /** The facing in degrees: 0 faces +z (south), 90 faces -x (west). */
    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean isPassenger() {
        // Always false here, whereas the game reports whether the entity rides a vehicle.
        return false;
    }

    public boolean isSpectator() {
        // Always false here.
        return false;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    /** NeoForge's per-entity data that mods keep across saves. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void tick() {
        tickCount++;
    }

    /** Moves this entity into the transition's level at its position. */
    public Entity teleport(TeleportTransition transition) {
        level.removeEntity(this);
        level = transition.newLevel();
        setPos(transition.position().x(), transition.position().y(), transition.position().z());
        level.addFreshEntity(this);
        return this;
    }

    /**
     * Only position, UUID, name and NeoForge data are written before the subclass fields; the game
     * also saves motion, rotation, fire, air and more.
     */
    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", Vec3.CODEC, new Vec3(x, y, z));
        // Stored as text here, whereas the game stores the UUID as four integers.
        output.putString("UUID", uuid.toString());
        if (customName != null) output.store("CustomName", ComponentSerialization.CODEC, customName);
        output.store("NeoForgeData", CompoundTag.CODEC, persistentData);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        input.read("Pos", Vec3.CODEC).ifPresent(pos -> setPos(pos.x(), pos.y(), pos.z()));
        input.getString("UUID").ifPresent(id -> uuid = UUID.fromString(id));
        customName = input.read("CustomName", ComponentSerialization.CODEC).orElse(null);
        persistentData = input.read("NeoForgeData", CompoundTag.CODEC).orElseGet(CompoundTag::new);
        readAdditionalSaveData(input);
    }

    protected abstract void addAdditionalSaveData(ValueOutput output);

    protected abstract void readAdditionalSaveData(ValueInput input);
}
