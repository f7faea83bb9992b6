// Stand-in for Minecraft's anvil menu. The result step merges the right item's enchantments into a
// copy of the left item: equal levels go up one, levels are capped at the enchantment's max, and
// enchantments the item can't take or that conflict are skipped; a cost of 40 or more is too
// expensive unless the player has infinite materials. NeoForge's anvil event then sees the result.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

public class AnvilMenu extends ItemCombinerMenu {
    private final DataSlot cost = DataSlot.standalone();
    private boolean onlyRenaming;
    public int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory inventory) {
        super(MenuType.ANVIL, containerId, inventory, ContainerLevelAccess.NULL, ItemCombinerMenuSlotDefinition.TWO_INPUTS);
        addDataSlot(cost);
    }

    public int getCost() {
        return cost.get();
    }

    public void setCost(int value) {
        cost.set(value);
    }

    @Override
    public void createResult() {
        createResultInternal();
    }

    private void createResultInternal() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        onlyRenaming = false;
        repairItemCountCost = 0;
        boolean book = right.is(Items.ENCHANTED_BOOK);
        if (left.isEmpty() || right.isEmpty() || !book && !left.is(right.getItem())) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            setCost(0);
            return;
        }
        // Unlike Minecraft's anvil, this one has no material repair, no prior-work penalty and no
        // rename cost.
        ItemStack result = left.copy();
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(left));
        ItemEnchantments added = EnchantmentHelper.getEnchantmentsForCrafting(right);
        int price = 0;
        for (Holder<Enchantment> enchantment : added.keySet()) {
            int current = enchantments.getLevel(enchantment);
            int level = added.getLevel(enchantment);
            level = current == level ? level + 1 : Math.max(level, current);
            boolean fits = left.is(Items.ENCHANTED_BOOK) || enchantment.value().isSupportedItem(left);
            for (Holder<Enchantment> other : enchantments.keySet()) {
                // Minecraft's anvil also adds 1 to the price for each incompatible pair, while
                // this one only skips the enchantment.
                if (!other.equals(enchantment) && !Enchantment.areCompatible(enchantment, other)) fits = false;
            }
            if (!fits) continue;
            if (level > enchantment.value().getMaxLevel()) level = enchantment.value().getMaxLevel();
            enchantments.set(enchantment, level);
            // Minecraft prices each level by the enchantment's anvil cost, halved (at least 1)
            // when it comes from a book, while this one charges a flat 1 per level from books and
            // 2 otherwise.
            price += level * (book ? 1 : 2);
        }
        result.set(left.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        if (price >= 40 && !player.hasInfiniteMaterials()) result = ItemStack.EMPTY;
        AnvilUpdateEvent event = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(right, result, price));
        resultSlots.setItem(0, event.getOutput());
        setCost(event.getOutput().isEmpty() ? 0 : event.getCost());
        broadcastChanges();
    }
}
