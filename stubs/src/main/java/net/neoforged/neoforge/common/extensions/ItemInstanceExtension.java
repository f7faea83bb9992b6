// Stand-in for NeoForge's item stack extension: the level of an enchantment on the stack.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public interface ItemInstanceExtension {
    default int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return EnchantmentHelper.getItemEnchantmentLevel(enchantment, (ItemStack) this);
    }
}
