/*
 * Hooks the anvil's result building at three points that share per-call state on the menu. At HEAD
 * it resets that state and snapshots the input enchantments. It then refuses to sacrifice genuine
 * equipment into a non-genuine item of the same kind. For two single-enchantment books of the same
 * enchantment, it computes a promoted level or cancels with an empty result. Both wrapped
 * getMaxLevel calls then return either the promotion or a cap derived from the owned levels. At
 * RETURN, a single enchanted-book result is marked legendary if it carries the promotion or a
 * retained legendary source level. The HEAD injection must run first, since the later hooks read
 * what it stored.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.enchantment.EnchantmentTradePool;
import com.velnono.enchantergoblin.enchantment.LegendaryBookRules;
import com.velnono.enchantergoblin.enchantment.LegendaryBooks;
import com.velnono.enchantergoblin.enchantment.TunedAnvilEligibility;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prepares two legendary enchanted books before vanilla applies its
 * normal enchanted-book rules. The promoted level becomes a per-operation
 * maximum for the matching enchantment.
 */
@Mixin(value = AnvilMenu.class, remap = false)
public abstract class LegendaryBookAnvilMixin extends ItemCombinerMenu {
    /**
     * Shadowed so enchantergoblin$clearResult can reset vanilla's rename flag and repair item
     * count.
     */
    @Shadow private boolean onlyRenaming;
    @Shadow public int repairItemCountCost;
    /**
     * Set only when both inputs are enchanted books, and null when LegendaryBooks.single yields
     * nothing for that book.
     */
    @Unique private LegendaryBooks.Single enchantergoblin$leftBook;
    @Unique private LegendaryBooks.Single enchantergoblin$rightBook;
    /**
     * A value of 0 means no promotion; any positive value is the promoted level and acts as the
     * cap.
     */
    @Unique private int enchantergoblin$promotion;
    /**
     * Snapshots of the input enchantments taken before vanilla builds the result.
     */
    @Unique private ItemEnchantments enchantergoblin$protectedLeft = ItemEnchantments.EMPTY;
    /**
     * Holds the left enchantments only when the left stack is legendary, otherwise EMPTY, so the
     * retain check ignores ordinary left books.
     */
    @Unique private ItemEnchantments enchantergoblin$trustedLeftBook = ItemEnchantments.EMPTY;
    /**
     * Snapshotted only for a legendary right stack; otherwise EMPTY, which makes its owned levels
     * 0 in the cap.
     */
    @Unique private ItemEnchantments enchantergoblin$protectedRight = ItemEnchantments.EMPTY;

    protected LegendaryBookAnvilMixin(MenuType<?> menuType, int containerId, Inventory playerInventory,
                                      ContainerLevelAccess access, ItemCombinerMenuSlotDefinition slotDefinition) {
        super(menuType, containerId, playerInventory, access, slotDefinition);
    }

    @Inject(method = "createResultInternal()V", at = @At("HEAD"), cancellable = true)
    private void enchantergoblin$prepareLegendaryBooks(CallbackInfo callback) {
        // The menu instance outlives each call, so values from a previous input pair must not
        // reach the cap or marking hooks.
        enchantergoblin$leftBook = null;
        enchantergoblin$rightBook = null;
        enchantergoblin$promotion = 0;
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        boolean legendaryRight = LegendaryBooks.isLegendary(right);
        // The left snapshot is taken for every stack, so the cap also considers levels already on
        // a non-book left item.
        enchantergoblin$protectedLeft = EnchantmentHelper.getEnchantmentsForCrafting(left);
        enchantergoblin$trustedLeftBook = LegendaryBooks.isLegendary(left) ? enchantergoblin$protectedLeft : ItemEnchantments.EMPTY;
        enchantergoblin$protectedRight = legendaryRight ? EnchantmentHelper.getEnchantmentsForCrafting(right) : ItemEnchantments.EMPTY;

        // Genuine equipment may not be sacrificed into a non-genuine item of the same kind.
        if (!left.isEmpty() && left.is(right.getItem())
                && TunedAnvilEligibility.genuineEquipment(right)
                && !TunedAnvilEligibility.genuineEquipment(left)) {
            enchantergoblin$clearResult();
            // Cancelling at HEAD skips vanilla entirely, so enchantergoblin$clearResult must have
            // emptied the slot and cost itself.
            callback.cancel();
            return;
        }

        // Book promotion applies only when both slots hold enchanted books.
        if (!left.is(Items.ENCHANTED_BOOK) || !right.is(Items.ENCHANTED_BOOK)) {
            return;
        }

        enchantergoblin$leftBook = LegendaryBooks.single(left);
        enchantergoblin$rightBook = LegendaryBooks.single(right);
        LegendaryBooks.Single first = enchantergoblin$leftBook;
        LegendaryBooks.Single second = enchantergoblin$rightBook;
        // Only pairs of single-enchantment books with the same enchantment are handled here.
        if (first == null || second == null || !first.enchantment().equals(second.enchantment())) {
            return;
        }

        boolean enabled = EnchanterConfig.LEGENDARY_BOOK_COMBINING.get();
        // Promotion is considered only for equal levels; for example, two level 3 books ask
        // LegendaryBookRules for the next level allowed by the trade pool.
        if (enabled && first.level() == second.level()) {
            List<Integer> allowed = EnchantmentTradePool.allowedLegendaryLevels(player.registryAccess(), first.enchantment());
            enchantergoblin$promotion = LegendaryBookRules.nextLevel(true,
                    first.enchantment().value().getMaxLevel(), first.level(), second.level(), allowed);
        }
        // This is also reached when combining is disabled or the levels differ, so a matching
        // single-enchantment pair never yields a vanilla merge.
        if (enchantergoblin$promotion == 0) {
            // A matching pair that cannot be promoted yields no result.
            enchantergoblin$clearResult();
            callback.cancel();
        }
    }

    @Unique
    private void enchantergoblin$clearResult() {
        this.onlyRenaming = false;
        this.repairItemCountCost = 0;
        this.resultSlots.setItem(0, ItemStack.EMPTY);
        ((AnvilMenu)(Object)this).setCost(0);
        this.broadcastChanges();
    }

    /**
     * Uses the promoted level as the cap for the matching legendary pair;
     * otherwise the cap is derived from the vanilla maximum and the owned levels.
     */
    @WrapOperation(method = "createResultInternal()V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/enchantment/Enchantment;getMaxLevel()I"),
            require = 2, allow = 2, remap = false)
    private int enchantergoblin$legendaryBookCap(Enchantment enchantment,
                                                 Operation<Integer> original) {
        int vanilla = original.call(enchantment);
        LegendaryBooks.Single first = enchantergoblin$leftBook;
        LegendaryBooks.Single second = enchantergoblin$rightBook;
        int leftLevel = enchantergoblin$ownedLevel(enchantergoblin$protectedLeft, enchantment);
        int rightLevel = enchantergoblin$ownedLevel(enchantergoblin$protectedRight, enchantment);
        // Without a promotion, LegendaryBookRules derives the cap from the vanilla maximum and the
        // levels found on the snapshots.
        int existing = LegendaryBookRules.existingCap(vanilla, leftLevel, rightLevel);
        return first != null && second != null
                && first.enchantment().value() == enchantment && second.enchantment().value() == enchantment
                && enchantergoblin$promotion > 0 ? enchantergoblin$promotion : existing;
    }

    @Unique
    private static int enchantergoblin$ownedLevel(ItemEnchantments enchantments, Enchantment enchantment) {
        for (Holder<Enchantment> holder : enchantments.keySet()) {
            if (holder.value() == enchantment) {
                return enchantments.getLevel(holder);
            }
        }
        return 0;
    }

    /**
     * Marks a single enchanted book result as legendary when it was promoted
     * or keeps a level from a legendary source.
     */
    @Inject(method = "createResultInternal()V", at = @At("RETURN"))
    private void enchantergoblin$retainBookIdentity(CallbackInfo callback) {
        ItemStack result = resultSlots.getItem(0);
        // Only a result of exactly one enchanted book is considered for marking.
        if (!result.is(Items.ENCHANTED_BOOK) || result.getCount() != 1) {
            return;
        }
        ItemEnchantments stored = EnchantmentHelper.getEnchantmentsForCrafting(result);
        LegendaryBooks.Single first = enchantergoblin$leftBook;
        // Promotion counts only if the result's level for the left book's enchantment equals the
        // promoted level.
        boolean promoted = enchantergoblin$promotion > 0
                && first != null && stored.getLevel(first.enchantment()) == enchantergoblin$promotion;
        boolean retained = enchantergoblin$retainsSource(enchantergoblin$trustedLeftBook, stored)
                || enchantergoblin$retainsSource(enchantergoblin$protectedRight, stored);
        if (promoted || retained) {
            // The legendary mark goes on a copy, which is then placed back in the result slot and
            // broadcast.
            ItemStack marked = result.copy();
            LegendaryBooks.mark(marked);
            resultSlots.setItem(0, marked);
            broadcastChanges();
        }
    }

    @Unique
    private static boolean enchantergoblin$retainsSource(ItemEnchantments source, ItemEnchantments result) {
        for (Holder<Enchantment> holder : source.keySet()) {
            if (LegendaryBookRules.retainsSourceLevel(holder.value().getMaxLevel(),
                    source.getLevel(holder), result.getLevel(holder))) {
                return true;
            }
        }
        return false;
    }
}
