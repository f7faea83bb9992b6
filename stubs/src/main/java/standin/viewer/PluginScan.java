// The recipe viewers' plugin discovery: constructs the mod's classes that carry the viewer's
// annotation, from the loader's scan of the mod.
package standin.viewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import standin.Start;

final class PluginScan {
    private PluginScan() {
    }

    /** New instances of the mod's classes marked with the annotation, found by the loader's scan. */
    static <T> List<T> find(Class<? extends Annotation> annotation, Class<T> type) {
        List<T> plugins = new ArrayList<>();
        try {
            for (String name : Start.load().classesWith(annotation)) {
                plugins.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load @" + annotation.getSimpleName() + " plugins", e);
        }
        return plugins;
    }

    /** The viewers' item list: one stack of each registered item but air. */
    static List<ItemStack> itemStacks() {
        return new ArrayList<>(BuiltInRegistries.ITEM.listElements().map(item -> new ItemStack(item.value()))
                .filter(stack -> !stack.isEmpty()).toList());
    }
}
