// Stand-in for EMI's widget holder: the texts and slots a recipe lays out.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.network.chat.Component;

public interface WidgetHolder {
    void addText(Component text, int x, int y, int color, boolean shadow);

    SlotWidget addSlot(EmiIngredient stack, int x, int y);
}
