// Stand-in for Minecraft's advancement: parent, title and criteria (all needed to be done).
package net.minecraft.advancements;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Optional<Component> title, List<String> criteria) {
}
