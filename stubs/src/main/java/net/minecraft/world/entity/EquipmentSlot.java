// Stand-in for Minecraft's equipment slot.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    public boolean isArmor() {
        return ordinal() >= FEET.ordinal();
    }
}
