package com.velnono.enchantergoblin.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class GoblinAdvancementsTest {
    private final MinecraftServer server = new MinecraftServer();

    @Test
    void awardedAdvancementIsDone() {
        ServerPlayer player = new ServerPlayer(server, server.getLevel(Level.END));
        assertFalse(GoblinAdvancements.done(player, "first_trade"));
        GoblinAdvancements.award(player, "first_trade");
        assertTrue(GoblinAdvancements.done(player, "first_trade"));
    }

    /**
     * Every id the code awards or checks has a file with the criteria the code grants, and its
     * parent chain ends at the tab's root.
     */
    @Test
    void everyNamedAdvancementIsFoundUnderRoot() {
        String ids = "root discover_regular discover_vein discover_enchanter three_merchants first_trade"
                + " regular_customer big_spender out_of_stock back_in_business shopping_spree feed_regular"
                + " feed_vein feed_enchanter goblin_whisperer coming_home forgive_me common uncommon rare epic"
                + " legendary forged forbidden beyond_perfection ultimate_blade master_mines natures_nightmare"
                + " moving_mountains reaping_perfection beyond_all_limits goblin_king weapons_plus"
                + " weapons_plus_collection weapons_plus_mace weapons_plus_trident weapons_plus_diamond_spear"
                + " weapons_plus_bow weapons_plus_crossbow weapons_plus_shears weapons_plus_fishing_rod"
                + " weapons_plus_shield weapons_plus_brush";
        for (String id : ids.split(" ")) {
            AdvancementHolder holder = server.getAdvancements().get(Identifier.fromNamespaceAndPath("enchantergoblin", "goblins/" + id));
            assertNotNull(holder, id);
            List<String> criteria = holder.value().criteria();
            assertEquals(switch (id) { case "regular_customer" -> 5; case "big_spender" -> 25; default -> 1; }, criteria.size(), id);
            assertTrue(criteria.contains(criteria.size() == 1 ? "complete" : "visit_" + criteria.size()), id);
            while (holder.value().parent().isPresent()) {
                holder = server.getAdvancements().get(holder.value().parent().get());
                assertNotNull(holder, id);
            }
            assertEquals("goblins/root", holder.id().getPath(), id);
        }
    }
}
