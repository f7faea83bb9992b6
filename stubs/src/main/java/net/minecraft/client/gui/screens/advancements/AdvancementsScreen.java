// Stand-in for Minecraft's advancements screen: a tab for each root advancement the client is told
// of, in that order, each drawing its title over the window along the top (the game shows the
// selected tab's title there and the others' when their tabs are hovered).
package net.minecraft.client.gui.screens.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AdvancementsScreen extends Screen {
    private final Map<AdvancementHolder, AdvancementTab> tabs = new LinkedHashMap<>();

    public AdvancementsScreen() {
        super(Component.translatable("gui.advancements"));
    }

    /** The client's advancements call this for each tree's root. */
    public void onAddAdvancementRoot(AdvancementNode root) {
        tabs.put(root.holder(), new AdvancementTab(root));
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = 8;
        for (AdvancementTab tab : tabs.values()) {
            graphics.text(font, tab.getTitle(), x, 6, 0xFF404040, false);
            x += 28;
        }
    }
}
