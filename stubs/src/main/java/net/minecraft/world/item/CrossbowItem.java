// Stand-in for Minecraft's crossbow: its charge time, 25 ticks less 5 per Quick Charge level.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    public static int getChargeDuration(ItemStack crossbow, LivingEntity user) {
        int level = user.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(Enchantments.QUICK_CHARGE)
                .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, crossbow)).orElse(0);
        // Level 6 gives -5 here, while the game's charge time stops at 0.
        return 25 - 5 * level;
    }
}
