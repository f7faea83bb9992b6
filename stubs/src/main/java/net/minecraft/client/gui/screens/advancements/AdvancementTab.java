// Stand-in for Minecraft's advancement tab: one tree of advancements under its root, titled by the
// root's display title.
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.network.chat.Component;

public class AdvancementTab {
    private final AdvancementNode rootNode;

    public AdvancementTab(AdvancementNode rootNode) {
        this.rootNode = rootNode;
    }

    public AdvancementNode getRootNode() {
        return rootNode;
    }

    public Component getTitle() {
        return rootNode.holder().value().title().orElse(Component.empty());
    }
}
