/*
 * Adds a bonus summary to tooltips of stacks that GoblinTunedTransfer reports as tuned, unless the
 * stack's tooltip display hides the tooltip. It runs after vanilla has built the tooltip lines and
 * replaces the returned list. When the compact option is on, it only strips lines that carry one
 * of the gold bonus translation keys. Otherwise, if bonuses are enabled, it lists matching
 * attribute modifiers and a durability multiplier under a gold heading. Both key checks walk each
 * component's sibling tree recursively.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.compat.GoblinTunedTransfer;
import com.velnono.enchantergoblin.config.EnchanterConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.TooltipDisplay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class GoblinTunedTooltipMixin {
    /**
     * Translation keys whose lines are removed in compact mode, matched anywhere in a line's
     * sibling tree.
     */
    @Unique
    private static final Set<String> enchantergoblin$goldBonusKeys = Set.of(
            "custom.goblintraders.durability_buff",
            "custom.goblintraders.armor_buff",
            "custom.goblintraders.knockback_reduction",
            "custom.goblintraders.extended_range",
            "custom.goblintraders.increased_break_speed",
            "custom.goblintraders.more_damage");

    /**
     * Runs at RETURN so vanilla's finished list can be read; cancellable is what allows
     * setReturnValue to replace it.
     */
    @Inject(method = "getTooltipLines", at = @At("RETURN"), cancellable = true, remap = false)
    private void enchantergoblin$showBonuses(Item.TooltipContext context, Player player, TooltipFlag flag,
                                             CallbackInfoReturnable<List<Component>> cir) {
        // Inside this mixin, this is the ItemStack whose tooltip is being built.
        ItemStack stack = (ItemStack) (Object) this;
        if (!GoblinTunedTransfer.isTuned(stack)
                || stack.getOrDefault(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT).hideTooltip()) {
            return;
        }
        // Compact mode is checked first and returns on its own, so it overrides the bonus display
        // even when that is enabled.
        if (EnchanterConfig.COMPACT_GOBLIN_TUNED_TOOLTIP.get()) {
            List<Component> lines = new ArrayList<>(cir.getReturnValue());
            // The return value is replaced only when at least one line was actually removed.
            if (lines.removeIf(line -> enchantergoblin$hasAnyKey(line, enchantergoblin$goldBonusKeys))) {
                cir.setReturnValue(lines);
            }
            return;
        }
        if (!EnchanterConfig.SHOW_GOBLIN_TUNED_BONUSES.get()) {
            return;
        }

        List<Component> bonuses = new ArrayList<>();
        for (ItemAttributeModifiers.Entry entry : stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers()) {
            AttributeModifier modifier = entry.modifier();
            Identifier id = modifier.id();
            // Since && binds tighter than ||, a modifier matches under either of two namespace and
            // path-prefix pairs.
            if (id.getNamespace().equals("goblintraders") && id.getPath().startsWith("goblins_")
                    || id.getNamespace().equals("enchantergoblin") && id.getPath().startsWith("goblin_tuned/")) {
                double amount = modifier.amount();
                // Every operation other than ADD_VALUE is shown as a percentage, scaled by 100.
                boolean percent = modifier.operation() != AttributeModifier.Operation.ADD_VALUE;
                if (percent) {
                    amount *= 100;
                }
                // For example, 0.1 multiplied gives 10.0, then "+10.00", and the regex strips
                // ".00" to show "+10%". An additive 0.5 becomes "+0.50" and then "+0.5".
                String value = String.format(Locale.ROOT, "%+.2f", amount).replaceFirst("\\.?0+$", "") + (percent ? "%" : "");
                bonuses.add(Component.translatable("tooltip.enchantergoblin.bonus", value,
                        Component.translatable(entry.attribute().value().getDescriptionId())).withStyle(ChatFormatting.GREEN));
            }
        }

        // This is the item's default maximum damage; 0 when the prototype has none, which
        // suppresses the durability line.
        int nativeMax = stack.getPrototype().getOrDefault(DataComponents.MAX_DAMAGE, 0);
        // A durability line needs a raised maximum and a lore line carrying the durability buff
        // key.
        if (nativeMax > 0 && stack.getMaxDamage() > nativeMax
                && stack.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines().stream().anyMatch(GoblinTunedTooltipMixin::durabilityLore)) {
            // For example, 375 / 250 gives "1.50", which is trimmed to "1.5"; 750 / 250 gives "3".
            String factor = String.format(Locale.ROOT, "%.2f", (double) stack.getMaxDamage() / nativeMax).replaceFirst("\\.?0+$", "");
            bonuses.add(Component.translatable("tooltip.enchantergoblin.durability", factor).withStyle(ChatFormatting.GREEN));
        }

        if (bonuses.isEmpty()) {
            return;
        }

        // The heading and bonuses are appended to a copy after a blank separator line.
        List<Component> lines = new ArrayList<>(cir.getReturnValue());
        lines.add(Component.empty());
        lines.add(Component.translatable("tooltip.enchantergoblin.bonuses").withStyle(ChatFormatting.GOLD));
        lines.addAll(bonuses);
        cir.setReturnValue(lines);
    }

    /**
     * Checks only the component's own contents and its siblings, recursively; translation
     * arguments are not searched.
     */
    @Unique
    private static boolean enchantergoblin$hasAnyKey(Component line, Set<String> keys) {
        if (line.getContents() instanceof TranslatableContents translated && keys.contains(translated.getKey())) {
            return true;
        }
        return line.getSiblings().stream().anyMatch(child -> enchantergoblin$hasAnyKey(child, keys));
    }

    @Unique
    private static boolean durabilityLore(Component line) {
        if (line.getContents() instanceof TranslatableContents t && t.getKey().equals("custom.goblintraders.durability_buff")) {
            return true;
        }
        return line.getSiblings().stream().anyMatch(GoblinTunedTooltipMixin::durabilityLore);
    }
}
