// The stand-in host's client: joins a server's End as the game client does (renderers created
// from the registered renderers and model layers, a client level over the server's registries with
// a connection, no screen open), ticks with its entities, draws a frame of an entity's client copy,
// opens the trading screen over a goblin with its menu synced from the server, and opens the
// advancements screen.
package standin;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.JsonOps;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;
import com.mrcrayfish.goblintraders.inventory.GoblinMerchantMenu;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import standin.viewer.EmiHost;
import standin.viewer.JeiHost;
import standin.viewer.ReiHost;

public final class Client {
    /** One renderer per entity type, created as the game's render dispatcher does when resources load. */
    public final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    public final ClientLevel level;
    private final MinecraftServer server;

    public Client(IEventBus modBus, MinecraftServer server) {
        this.server = server;
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions()).layers);
        modBus.post(new EntityRenderersEvent.RegisterRenderers()).renderers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        level = new ClientLevel(Level.END, server.registryAccess());
        Minecraft.getInstance().setLevel(level, new ClientPacketListener());
        Minecraft.getInstance().gui.setScreen(null);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.getAllEntities().forEach(Entity::tick);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** Leaves the world: no level, no connection, no screen. */
    public void leave() {
        Minecraft.getInstance().setLevel(null, null);
        Minecraft.getInstance().gui.setScreen(null);
    }

    /**
     * The client's copy of an entity, as the game's packets make it: added to the client level at
     * the entity's place, with its synced data, its equipment and the item it is using.
     */
    public <T extends LivingEntity> T copyOf(T entity) {
        @SuppressWarnings("unchecked")
        T copy = (T) entity.getType().create(level, EntitySpawnReason.LOAD);
        copy.setPos(entity.getX(), entity.getY(), entity.getZ());
        copy.getEntityData().assignValues(entity.getEntityData().getNonDefaultValues());
        for (EquipmentSlot slot : EquipmentSlot.values()) copy.setItemSlot(slot, entity.getItemBySlot(slot).copy());
        if (entity.isUsingItem()) copy.startUsingItem(entity.getUsedItemHand());
        level.addFreshEntity(copy);
        return copy;
    }

    /**
     * One frame of an entity as the game's render dispatcher draws it: its renderer's state
     * created and extracted, then submitted on a pose stack whose origin is the entity's feet;
     * returns what was drawn.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> SubmitNodeCollector draw(T entity, float partialTick) {
        EntityRenderer<T, EntityRenderState> renderer = (EntityRenderer<T, EntityRenderState>) renderers.get(entity.getType());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(renderer.createRenderState(entity, partialTick), new PoseStack(), collector);
        return collector;
    }

    /**
     * What trading with a goblin does: the server's menu over it, the client's menu over its
     * client-side copy holding the offers as sent, data slots synced from the server's menu, and
     * the screen opened (in a 427x240 window) with the title Goblin Traders gives it, the goblin's
     * name.
     */
    public MerchantScreen openMerchant(ServerPlayer player, AbstractGoblinEntity goblin, Component title) {
        GoblinMerchantMenu serverMenu = new GoblinMerchantMenu(1, player.getInventory(), goblin);
        goblin.setTradingPlayer(player);
        player.containerMenu = serverMenu;
        AbstractGoblinEntity copy = (AbstractGoblinEntity) goblin.getType().create(level, EntitySpawnReason.LOAD);
        RegistryOps<JsonElement> ops = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        copy.getOffers().addAll(MerchantOffers.CODEC.parse(ops, MerchantOffers.CODEC.encodeStart(ops, goblin.getOffers()).getOrThrow()).getOrThrow());
        GoblinMerchantMenu clientMenu = new GoblinMerchantMenu(1, player.getInventory(), copy);
        serverMenu.setSynchronizer(clientMenu::setData);
        MerchantScreen screen = new MerchantScreen(clientMenu, player.getInventory(), title);
        screen.init(427, 240);
        Minecraft.getInstance().gui.setScreen(screen);
        return screen;
    }

    /**
     * Opens the advancements screen: a tab for each root advancement the server holds, as the
     * client's advancements pass on the roots the server sends.
     */
    public AdvancementsScreen openAdvancements() {
        AdvancementsScreen screen = new AdvancementsScreen();
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            if (holder.value().parent().isEmpty()) screen.onAddAdvancementRoot(new AdvancementNode(holder));
        }
        Minecraft.getInstance().gui.setScreen(screen);
        return screen;
    }

    /**
     * The start's client part: joins, loads the JEI, REI and EMI plugins and prints what each
     * registered, then feeds the first goblin in the End and prints a frame of its client copy,
     * trades with it and prints the screen's labels and what JEI took from it; last it opens the
     * advancements screen and prints the tab titles.
     */
    static void report(Start.Loaded mod, MinecraftServer server, ServerPlayer player) {
        Client client = new Client(mod.modBus(), server);
        client.renderers.forEach((type, renderer) -> System.out.println("client: renderer for " + type + ": "
                + renderer.getClass().getSimpleName()));
        JeiHost jei = new JeiHost().run();
        ReiHost rei = new ReiHost().run();
        EmiHost emi = new EmiHost().run();
        client.tick(10);
        System.out.println("jei recipes per category: " + jei.recipeCounts() + "; enchanted books listed: "
                + jei.itemStacks.stream().filter(stack -> stack.is(Items.ENCHANTED_BOOK)).count());
        System.out.println("rei displays per category: " + rei.recipeCounts());
        System.out.println("emi recipes per category: " + emi.recipeCounts());
        for (Entity entity : server.getLevel(Level.END).getAllEntities()) {
            if (!(entity instanceof AbstractGoblinEntity goblin)) continue;
            player.setItemInHand(InteractionHand.MAIN_HAND, goblin.getFavouriteFood().copy());
            goblin.interact(player, InteractionHand.MAIN_HAND);
            SubmitNodeCollector frame = client.draw(client.copyOf(goblin), 0.0F);
            SubmitNodeCollector.ModelSubmit model = frame.models.getFirst();
            Vector3f turn = model.pose().getEulerAnglesXYZ(new Vector3f()).mul((float) (180.0 / Math.PI));
            System.out.println("frame: the goblin eating, drawn with " + model.texture() + "; model at " + place(model.pose())
                    + ", turned " + turn.toString(new DecimalFormat("0.0")) + " degrees about x, y, z; held "
                    + frame.items.stream().map(item -> item.stack() + " at " + place(item.pose())).toList());
            MerchantScreen screen = client.openMerchant(player, goblin, Component.translatable("entity." + goblin.getType().toString().replace(':', '.')));
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            screen.extractRenderState(graphics, 0, 0, 0);
            // The offer rows and the outline behind the rarity label left out.
            System.out.println("trading screen labels: " + graphics.texts.stream()
                    .filter(text -> !text.text().contains(" -> ") && text.color() != 0xFF303030).map(GuiGraphicsExtractor.Text::text).toList());
            client.tick(10);
            System.out.println("jei after the screen was open: " + jei.recipeCounts());
            break;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.openAdvancements().extractRenderState(graphics, 0, 0, 0);
        System.out.println("advancements screen tabs: " + graphics.texts.stream().map(GuiGraphicsExtractor.Text::text).toList());
    }

    private static String place(Matrix4f pose) {
        return pose.getTranslation(new Vector3f()).toString(new DecimalFormat("0.000"));
    }
}
