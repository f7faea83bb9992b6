// Stand-in for Minecraft's enchantment helper: levels on stacks and on worn equipment, and the
// protection sum of the equipment.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.apache.commons.lang3.mutable.MutableFloat;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public interface EnchantmentInSlotVisitor {
        void accept(Holder<Enchantment> enchantment, int level, EnchantedItemInUse item);
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
    }

    /** Books keep their enchantments as stored enchantments. */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS,
                ItemEnchantments.EMPTY);
    }

    public static void runIterationOnEquipment(LivingEntity entity, EnchantmentInSlotVisitor visitor) {
        // Every enchantment in every slot is visited here, empty stacks included, while Minecraft
        // skips empty stacks and visits only enchantments whose slots include the one the stack is
        // in.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.getItemBySlot(slot);
            ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            for (Holder<Enchantment> enchantment : enchantments.keySet()) {
                visitor.accept(enchantment, enchantments.getLevel(enchantment), new EnchantedItemInUse(stack, slot, entity));
            }
        }
    }

    /** The highest level on any equipped stack. */
    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        int level = 0;
        // All slots count here, while Minecraft reads only the slots the enchantment works in.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            level = Math.max(level, getItemEnchantmentLevel(enchantment, entity.getItemBySlot(slot)));
        }
        return level;
    }

    public static float getDamageProtection(ServerLevel level, LivingEntity entity, DamageSource source) {
        MutableFloat protection = new MutableFloat(0.0F);
        runIterationOnEquipment(entity, (enchantment, enchantmentLevel, item) -> enchantment.value()
                .modifyDamageProtection(level, enchantmentLevel, item.itemStack(), entity, source, protection));
        return protection.floatValue();
    }
}
