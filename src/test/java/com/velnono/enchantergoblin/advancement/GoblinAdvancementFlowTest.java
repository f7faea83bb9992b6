/*
 * Drives the mod's goblin advancements through ordinary game calls and then asks
 * GoblinAdvancements.done whether the world's player holds each id. The calls include spawning
 * goblins in the End, interacting, trading, feeding, ticking the player and teleporting. JUnit
 * builds a new instance for each test method, so every test gets its own TestWorld and starts with
 * no progress. IDS is the shared catalogue of ids. One test checks that each id resolves to an
 * advancement under goblins/root. Another awards nearly all of them by hand, so the goblin_king
 * test waits on coming_home alone.
 */
package com.velnono.enchantergoblin.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.Fixtures;
import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;
import com.mrcrayfish.goblintraders.core.ModEntities;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.gui.screens.advancements.AdvancementTab;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Advancements awarded through the game's calls on goblins and players. */
class GoblinAdvancementFlowTest {
    /** Every id the code awards or checks. */
    private static final List<String> IDS = List.of(("root discover_regular discover_vein discover_enchanter three_merchants first_trade"
            + " regular_customer big_spender out_of_stock back_in_business shopping_spree feed_regular"
            + " feed_vein feed_enchanter goblin_whisperer coming_home forgive_me common uncommon rare epic"
            + " legendary forged forbidden beyond_perfection ultimate_blade master_mines natures_nightmare"
            + " moving_mountains reaping_perfection beyond_all_limits goblin_king weapons_plus"
            + " weapons_plus_collection weapons_plus_mace weapons_plus_trident weapons_plus_diamond_spear"
            + " weapons_plus_bow weapons_plus_crossbow weapons_plus_shears weapons_plus_fishing_rod"
            + " weapons_plus_shield weapons_plus_brush").split(" "));
    /**
     * A fresh server and player for each test instance, so progress awarded in one test never
     * shows in another.
     */
    private final TestWorld world = new TestWorld();

    /**
     * Runs after every test, passing or failing, so config set inside a test goes back through
     * Fixtures before the next one starts.
     */
    @AfterEach
    void defaults() {
        Fixtures.config("");
    }

    private boolean done(String id) {
        return GoblinAdvancements.done(world.player, id);
    }

    /**
     * Spawns at (3, 61, 0), three blocks along x from the player at (0.5, 61, 0.5), so the goblin
     * is within reach for interact.
     */
    private <T extends AbstractGoblinEntity> T goblin(EntityType<T> type) {
        return type.spawn(world.end, new BlockPos(3, 61, 0), EntitySpawnReason.EVENT);
    }

    /** Each id has a file with the criteria the code grants, and its parent chain ends at the tab's root. */
    @Test
    void everyNamedAdvancementIsFoundUnderRoot() {
        for (String id : IDS) {
            // Ids are looked up as enchantergoblin:goblins/<id>, the same path the root check
            // below expects.
            AdvancementHolder holder = world.server.getAdvancements().get(Identifier.fromNamespaceAndPath("enchantergoblin", "goblins/" + id));
            assertNotNull(holder, id);
            List<String> criteria = holder.value().criteria();
            // regular_customer has one criterion per counted visit (5) and big_spender likewise
            // (25); every other advancement has a single criterion.
            assertEquals(switch (id) { case "regular_customer" -> 5; case "big_spender" -> 25; default -> 1; }, criteria.size(), id);
            // A single criterion must be named complete; with several, the last visit must be
            // present, e.g. visit_5 for regular_customer and visit_25 for big_spender.
            assertTrue(criteria.contains(criteria.size() == 1 ? "complete" : "visit_" + criteria.size()), id);
            // Walks up the parent links until one has none; a parent id with no loaded advancement
            // fails here, reported under the starting id.
            while (holder.value().parent().isPresent()) {
                holder = world.server.getAdvancements().get(holder.value().parent().get());
                assertNotNull(holder, id);
            }
            assertEquals("goblins/root", holder.id().getPath(), id);
        }
    }

    @Test
    void goblinsTabIsTitledByTheTabKey() {
        AdvancementHolder root = world.server.getAdvancements().get(Identifier.fromNamespaceAndPath("enchantergoblin", "goblins/root"));
        // The tab's title comes from the root advancement through a client AdvancementTab built on
        // its node.
        assertEquals(Component.translatable("advancements.enchantergoblin.tab"), new AdvancementTab(new AdvancementNode(root)).getTitle());
    }

    /** Only the first trade of each visit counts towards the visit totals. */
    @Test
    void interactingAndTradingWithTheEnchanter() {
        // Tiers are configured before the goblin spawns, so its offers are built with these
        // settings.
        Fixtures.tiers(1.0, 3, 3);
        EnchanterGoblinTrader goblin = goblin(com.velnono.enchantergoblin.core.ModEntities.ENCHANTER_GOBLIN_TRADER.get());
        // A plain interaction counts as discovery (root and discover_enchanter) but not as a
        // trade.
        assertEquals(InteractionResult.SUCCESS, goblin.interact(world.player, InteractionHand.MAIN_HAND));
        assertTrue(done("root") && done("discover_enchanter"));
        assertFalse(done("first_trade"));
        // The first offer is the common trade; trading it is what awards common below.
        MerchantOffer common = goblin.getOffers().getFirst();
        // Each visit sets the trading player, trades twice and clears it. Only the first trade of
        // a visit counts, so five visits fill regular_customer's five criteria rather than ten.
        // Checking it before every visit shows it is not completed early.
        for (int visit = 1; visit <= 5; visit++) {
            assertFalse(done("regular_customer"), "visit " + visit);
            goblin.setTradingPlayer(world.player);
            goblin.notifyTrade(common);
            goblin.notifyTrade(common);
            goblin.setTradingPlayer(null);
        }
        assertTrue(done("regular_customer") && done("first_trade") && done("common"));
        assertFalse(done("big_spender") || done("out_of_stock") || done("forbidden") || done("legendary"));

        // A sixth visit trading the last offer once earns legendary, forbidden and out_of_stock
        // together, while epic and shopping_spree stay open.
        goblin.setTradingPlayer(world.player);
        goblin.notifyTrade(goblin.getOffers().getLast());
        assertTrue(done("legendary") && done("forbidden") && done("out_of_stock"));
        assertFalse(done("epic") || done("shopping_spree"));
    }

    /** Each kind eats its favourite food from the player's hand; healing it earns forgive_me. */
    @Test
    void feedingEveryKind() {
        // Two kinds from the goblin traders library plus this mod's enchanter; the enchanter comes
        // last.
        List<EntityType<? extends AbstractGoblinEntity>> kinds = List.of(ModEntities.GOBLIN_TRADER.get(),
                ModEntities.VEIN_GOBLIN_TRADER.get(), com.velnono.enchantergoblin.core.ModEntities.ENCHANTER_GOBLIN_TRADER.get());
        for (EntityType<? extends AbstractGoblinEntity> kind : kinds) {
            // Checked before each feeding, so neither reward appears until all three kinds have
            // eaten.
            assertFalse(done("goblin_whisperer") || done("forgive_me"));
            AbstractGoblinEntity goblin = goblin(kind);
            // Only the enchanter is hurt, to 10 health, so forgive_me can only come from healing
            // it with food.
            if (kind == kinds.getLast()) goblin.setHealth(10);
            // Two of the favourite food go in the hand; interact is what makes the goblin take it.
            world.player.setItemInHand(InteractionHand.MAIN_HAND, goblin.getFavouriteFood().copyWithCount(2));
            goblin.interact(world.player, InteractionHand.MAIN_HAND);
            // Forty goblin ticks let the eating run its course before the award is checked.
            for (int tick = 0; tick < 40; tick++) goblin.tick();
            // The suffix comes from GoblinAdvancements.kind, giving feed_regular, feed_vein and
            // feed_enchanter.
            assertTrue(done("feed_" + GoblinAdvancements.kind(goblin)));
        }
        assertTrue(done("goblin_whisperer") && done("forgive_me"));
    }

    /**
     * Tuned armor for every slot is checked on the player's twentieth tick; escorting a vein
     * goblin home, the last one missing, crowns the player.
     */
    @Test
    void forgedComingHomeAndTheKing() {
        // Four leather pieces, each carrying an ARMOR modifier of +1 named
        // goblintraders:goblins_armor, placed in inventory slots 0 to 3.
        Item[] armor = {Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS};
        for (int slot = 0; slot < armor.length; slot++) {
            ItemStack piece = new ItemStack(armor[slot]);
            piece.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY.withModifierAdded(Attributes.ARMOR,
                    new AttributeModifier(Identifier.fromNamespaceAndPath("goblintraders", "goblins_armor"), 1.0,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.ARMOR));
            world.player.getInventory().setItem(slot, piece);
        }
        // Nineteen ticks (1 to 19) are not enough; the check lands on the twentieth tick.
        for (int tick = 1; tick < 20; tick++) world.player.tick();
        assertFalse(done("forged"));
        world.player.tick();
        assertTrue(done("forged"));

        // Every criterion is awarded for all ids except forged (already earned), coming_home,
        // goblin_king and the weapons_plus family. Since goblin_king is later earned without
        // weapons_plus, those advancements are not among its requirements.
        for (String id : IDS.stream().filter(id -> !List.of("forged", "coming_home", "goblin_king").contains(id) && !id.startsWith("weapons_plus")).toList()) {
            AdvancementHolder holder = world.server.getAdvancements().get(Identifier.fromNamespaceAndPath("enchantergoblin", "goblins/" + id));
            holder.value().criteria().forEach(criterion -> world.player.getAdvancements().award(holder, criterion));
        }
        // Twenty more ticks still leave goblin_king open while coming_home is missing.
        for (int tick = 0; tick < 20; tick++) world.player.tick();
        assertFalse(done("goblin_king"));

        // A target in the overworld at (0.5, 64, 0.5), out of the End where the goblins spawn.
        TeleportTransition home = new TeleportTransition(world.server.overworld(), new Vec3(0.5, 64, 0.5));
        // Bringing a regular goblin home does not count.
        goblin(ModEntities.GOBLIN_TRADER.get()).teleport(home);
        assertFalse(done("coming_home"));
        // A vein goblin does count, and completing coming_home also completes goblin_king at once.
        goblin(ModEntities.VEIN_GOBLIN_TRADER.get()).teleport(home);
        assertTrue(done("coming_home") && done("goblin_king"));
    }
}
