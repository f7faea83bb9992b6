// The stand-in host's start: loads the mod as NeoForge's loader does, then runs a stand-in server
// with one player in the End for the ticks given, printing each entity spawned and its offers.
// Run with -javaagent:<stubs jar> so the mod's mixins apply; args: <ticks> [config directory]
// [--client] (then a client joins the End afterwards: see Client.report).
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import standin.mixin.MixinAgent;

public final class Start {
    private static Loaded loaded;

    private Start() {
    }

    /** What loading leaves behind: the mod's id, bus, container, recipes by id and its classes by annotation. */
    public record Loaded(String modId, IEventBus modBus, ModContainer container, Map<Identifier, Object> recipes,
                         Map<String, List<String>> annotated) {
        /** The mod's classes carrying the annotation, as FML's scan of the mod lists them. */
        public List<String> classesWith(Class<? extends Annotation> annotation) {
            return annotated.getOrDefault(Type.getDescriptor(annotation), List.of());
        }
    }

    /** Loads the mod once per JVM, as NeoForge does on a client (which holds a server too). */
    public static synchronized Loaded load() throws Exception {
        if (loaded != null) return loaded;
        // The mod is the directory or jar holding its mods.toml; the list of loaded mods was
        // fixed by the loader's mixin step (MixinAgent).
        URI toml = ClassLoader.getSystemResource("META-INF/neoforge.mods.toml").toURI();
        if (toml.getScheme().equals("jar")) FileSystems.newFileSystem(toml, Map.of());
        Path root = Path.of(toml).getParent().getParent();
        Config mods = TomlFormat.instance().createParser().parse(Files.readString(Path.of(toml)));
        String modId = mods.<List<Config>>get("mods").getFirst().get("modId");

        // FML finds the entry class and the subscribers by their annotations in the mod's classes.
        Map<String, List<String>> annotated = new HashMap<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    annotated.computeIfAbsent(annotation.desc, d -> new ArrayList<>()).add(Type.getObjectType(node.name).getClassName());
                }
            }
        }
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer();
        Loaded mod = new Loaded(modId, modBus, container, new LinkedHashMap<>(), annotated);
        Class.forName(mod.classesWith(Mod.class).getFirst()).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        container.loadConfigs(FMLPaths.CONFIGDIR.get());
        for (String name : mod.classesWith(EventBusSubscriber.class)) {
            Class<?> subscriber = Class.forName(name);
            if (List.of(subscriber.getAnnotation(EventBusSubscriber.class).value()).contains(Dist.CLIENT)) {
                subscribe(subscriber, modBus);
            }
        }

        // Registries fill in order (the spawn egg needs its entity type), then setup runs.
        for (Registry<?> registry : List.of(BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.ITEM, BuiltInRegistries.RECIPE_SERIALIZER)) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new FMLCommonSetupEvent()).runQueuedWork();
        modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.SPAWN_EGGS));

        // The mod's data pack recipes, each read by the serializer its "type" names.
        Path recipeDir = root.resolve("data/" + modId + "/recipe");
        try (Stream<Path> files = Files.walk(recipeDir)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                String path = recipeDir.relativize(file).toString().replace('\\', '/');
                mod.recipes().put(Identifier.fromNamespaceAndPath(modId, path.substring(0, path.length() - 5)),
                        BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.get("type").getAsString()))
                                .codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow());
            }
        }
        return loaded = mod;
    }

    /** Static @SubscribeEvent methods: mod-bus events to the mod bus, the others to the game bus. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> subscriber, IEventBus modBus) {
        for (Method method : subscriber.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) continue;
            Class<Event> type = (Class<Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            (IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS).addListener(type, event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    public static void main(String[] arguments) throws Exception {
        List<String> args = new ArrayList<>(List.of(arguments));
        boolean client = args.remove("--client");
        if (args.size() > 1) FMLPaths.CONFIGDIR.set(Path.of(args.get(1)));
        Loaded mod = load();
        mod.recipes().forEach((id, recipe) -> System.out.println("recipe " + id + ": " + recipe.getClass().getSimpleName()));
        int ticks = Integer.parseInt(args.getFirst());
        MinecraftServer server = new MinecraftServer();
        ServerLevel end = server.getLevel(Level.END);
        ServerPlayer player = new ServerPlayer(server, end);
        player.setPos(0.5, 61, 0.5);
        end.addFreshEntity(player);
        server.getPlayerList().add(player);
        System.out.println("player in " + end.dimension().identifier() + " at 0.5 61 0.5; running " + ticks + " ticks");
        Set<Entity> seen = new HashSet<>(List.of(player));
        for (int tick = 1; tick <= ticks; tick++) {
            server.tickServer();
            for (ServerLevel level : server.getAllLevels()) {
                for (Entity entity : level.getAllEntities()) {
                    if (seen.add(entity)) print(tick, level, entity);
                }
            }
        }
        if (client) Client.report(mod, server, player);
        MixinAgent.assertNoFailures();
        System.out.println("done: " + ticks + " ticks, no mixin failures");
    }

    private static void print(int tick, ServerLevel level, Entity entity) throws ReflectiveOperationException {
        System.out.printf("tick %d: %s spawned in %s at %.1f %.1f %.1f%n", tick, entity.getType(),
                level.dimension().identifier(), entity.getX(), entity.getY(), entity.getZ());
        if (!(entity instanceof Merchant merchant)) return;
        // The mod's mixins give goblins their offers' rarities; the host knows them by name only.
        Method rarityId = entity.getClass().getMethod("enchantergoblin$getTradeRarityId", int.class);
        Method rarity = Class.forName("com.velnono.enchantergoblin.trade.TradeRarity").getMethod("byId", int.class);
        for (int i = 0; i < merchant.getOffers().size(); i++) {
            MerchantOffer offer = merchant.getOffers().get(i);
            System.out.printf("  %-9s %s%s -> %s%n", rarity.invoke(null, rarityId.invoke(entity, i)), offer.getCostA(),
                    offer.getCostB().isEmpty() ? "" : " + " + offer.getCostB(), describe(offer.getResult()));
        }
    }

    private static String describe(ItemStack stack) {
        return ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, stack).getOrThrow().toString();
    }
}
