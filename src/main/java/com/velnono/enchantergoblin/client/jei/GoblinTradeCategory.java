/*
 * Defines a JEI recipe category that shows one goblin trade per page: one or two cost slots, an
 * arrow and a result slot, plus three text rows for the trader's name, the trade's rarity and a
 * note marking the trade as an example or an observed offer. Each instance is bound to the recipe
 * type, egg icon and title key it is constructed with. JEI places the slots through setRecipe and
 * adds the arrow and plus sign through createRecipeExtras. It calls draw for the text, and all
 * positions are laid out inside the fixed 156 by 64 pixel area.
 */
package com.velnono.enchantergoblin.client.jei;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.ItemLike;

public final class GoblinTradeCategory implements IRecipeCategory<GoblinTradeEntry> {
    /**
     * The four types share GoblinTradeEntry as their recipe class and differ only in their path,
     * so each one needs its own category instance.
     */
    public static final IRecipeType<GoblinTradeEntry> TYPE = IRecipeType.create("enchantergoblin", "goblin_trades", GoblinTradeEntry.class);
    public static final IRecipeType<GoblinTradeEntry> GOBLIN = IRecipeType.create("enchantergoblin", "regular_goblin_trades", GoblinTradeEntry.class);
    public static final IRecipeType<GoblinTradeEntry> VEIN = IRecipeType.create("enchantergoblin", "vein_goblin_trades", GoblinTradeEntry.class);
    public static final IRecipeType<GoblinTradeEntry> DISCOVERED = IRecipeType.create("enchantergoblin", "discovered_goblin_trades", GoblinTradeEntry.class);
    private final IDrawable icon;
    private final IRecipeType<GoblinTradeEntry> type;
    private final Component title;

    /**
     * The title is kept as a translatable component, so it resolves in the current language
     * whenever it is shown; the icon is built once from the egg.
     */
    public GoblinTradeCategory(IGuiHelper helper, IRecipeType<GoblinTradeEntry> type, ItemLike egg, String titleKey) {
        this.type = type;
        this.title = Component.translatable(titleKey);
        this.icon = helper.createDrawableItemLike(egg);
    }

    @Override
    public IRecipeType<GoblinTradeEntry> getRecipeType() {
        return this.type;
    }

    @Override
    public Component getTitle() {
        return this.title;
    }

    @Override
    public int getWidth() {
        // Every x position below assumes this width, and draw centres text with (156 - textWidth)
        // / 2, so a 100 pixel name starts at x 28.
        return 156;
    }

    @Override
    public int getHeight() {
        return 64;
    }

    @Override
    public IDrawable getIcon() {
        return this.icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, GoblinTradeEntry trade, IFocusGroup focuses) {
        builder.addInputSlot(13, 26).setStandardSlotBackground().add(trade.first());
        // An empty second cost gets no slot at all, so a single-cost trade shows just one input;
        // createRecipeExtras tests the same condition before adding the plus sign.
        if (!trade.second().isEmpty()) {
            builder.addInputSlot(45, 26).setStandardSlotBackground().add(trade.second());
        }
        builder.addOutputSlot(115, 26).setOutputSlotBackground().add(trade.result());
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, GoblinTradeEntry trade, IFocusGroup focuses) {
        builder.addRecipeArrow().setPosition(75, 26);
        if (!trade.second().isEmpty()) {
            builder.addRecipePlusSign().setPosition(32, 29);
        }
    }

    @Override
    public void draw(GoblinTradeEntry trade, IRecipeSlotsView slots, GuiGraphicsExtractor graphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        String name = trade.trader().getString();
        // Text wider than 150 pixels is cut to 141 pixels so that the appended "..." still fits
        // inside the category width.
        if (font.width(name) > this.getWidth() - 6) {
            name = font.plainSubstrByWidth(name, this.getWidth() - 15) + "...";
        }
        graphics.text(font, name, (this.getWidth() - font.width(name)) / 2, 2, 0xFF404040, false);
        MutableComponent rarity = Component.translatable(trade.rarity().translationKey);
        // The rarity row takes its colour from the TradeRarity constant and, unlike the other two
        // rows, is drawn with a shadow.
        graphics.text(font, rarity, (this.getWidth() - font.width(rarity)) / 2, 13, trade.rarity().color, true);
        // The example flag picks the note's key, and the translated text then goes through the
        // same 150/141 pixel truncation as the name.
        MutableComponent note = Component.translatable(trade.example() ? "jei.enchantergoblin.example" : "jei.enchantergoblin.observed");
        String noteText = note.getString();
        if (font.width(noteText) > this.getWidth() - 6) {
            noteText = font.plainSubstrByWidth(noteText, this.getWidth() - 15) + "...";
        }
        graphics.text(font, noteText, (this.getWidth() - font.width(noteText)) / 2, 51, 0xFF505050, false);
    }
}
