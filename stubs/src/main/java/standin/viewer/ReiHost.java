// The REI side of the stand-in client: finds the mod's @REIPluginClient classes, calls them in REI's
// order (categories, displays, entries) and records what they register. The host is every registry.
package standin.viewer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.display.DynamicDisplayGenerator;
import me.shedaniel.rei.api.client.registry.entry.EntryRegistry;
import me.shedaniel.rei.api.client.view.ViewSearchBuilder;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.util.EntryStacks;
import me.shedaniel.rei.forge.REIPluginClient;

public final class ReiHost implements CategoryRegistry, DisplayRegistry, EntryRegistry {
    public final List<REIClientPlugin> plugins = new ArrayList<>();
    public final List<DisplayCategory<?>> categories = new ArrayList<>();
    /** Whether quick crafting is on by default, per category, as the plugins configured it. */
    public final Map<CategoryIdentifier<?>, Boolean> quickCrafting = new LinkedHashMap<>();
    public final Map<CategoryIdentifier<?>, List<EntryStack<?>>> workstations = new LinkedHashMap<>();
    public final List<Display> displays = new ArrayList<>();
    public final List<DynamicDisplayGenerator<?>> generators = new ArrayList<>();
    /** The entry list: every item's stack, then what plugins add. */
    public final List<EntryStack<?>> entries = new ArrayList<>(PluginScan.itemStacks().stream().map(EntryStacks::of).toList());

    /** Loads the mod's plugins and registers them. */
    public ReiHost run() {
        plugins.addAll(PluginScan.find(REIPluginClient.class, REIClientPlugin.class));
        plugins.forEach(plugin -> plugin.registerCategories(this));
        plugins.forEach(plugin -> plugin.registerDisplays(this));
        plugins.forEach(plugin -> plugin.registerEntries(this));
        return this;
    }

    /** What REI shows when a category is browsed: its registered displays, then the generators' ones. */
    public List<Display> displays(CategoryIdentifier<?> category) {
        List<Display> all = new ArrayList<>(displays);
        ViewSearchBuilder browse = new ViewSearchBuilder() {
            @Override
            public List<EntryStack<?>> getRecipesFor() {
                return List.of();
            }

            @Override
            public List<EntryStack<?>> getUsagesFor() {
                return List.of();
            }

            @Override
            public Set<CategoryIdentifier<?>> getCategories() {
                return Set.of(category);
            }
        };
        generators.forEach(generator -> generator.generate(browse).ifPresent(all::addAll));
        return all.stream().filter(display -> display.getCategoryIdentifier().equals(category)).toList();
    }

    /** Shown displays per category id, in registration order. */
    public Map<String, Integer> recipeCounts() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        categories.forEach(c -> counts.put(c.getCategoryIdentifier().toString(), displays(c.getCategoryIdentifier()).size()));
        return counts;
    }

    @Override
    public <T extends Display> void add(DisplayCategory<T> category, Consumer<CategoryConfiguration<T>> configurator) {
        categories.add(category);
        configurator.accept(enabled -> quickCrafting.put(category.getCategoryIdentifier(), enabled));
    }

    @Override
    public void addWorkstations(CategoryIdentifier<?> category, EntryStack<?>... stations) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).addAll(List.of(stations));
    }

    @Override
    public void add(Display display) {
        displays.add(display);
    }

    @Override
    public void registerGlobalDisplayGenerator(DynamicDisplayGenerator<?> generator) {
        generators.add(generator);
    }

    @Override
    public Stream<EntryStack<?>> getEntryStacks() {
        return List.copyOf(entries).stream();
    }

    @Override
    public void addEntry(EntryStack<?> stack) {
        entries.add(stack);
    }
}
