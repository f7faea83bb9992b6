// Stand-in for Minecraft's chorus fruit effect: moves the eater 1 to 8 blocks along x, either way.
package net.minecraft.world.item.consume_effects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record TeleportRandomlyConsumeEffect() implements ConsumeEffect {
    @Override
    public boolean apply(Level level, ItemStack stack, LivingEntity entity) {
        int distance = 1 + level.getRandom().nextInt(8);
        entity.setPos(entity.getX() + (level.getRandom().nextBoolean() ? distance : -distance), entity.getY(), entity.getZ());
        return true;
    }
}
