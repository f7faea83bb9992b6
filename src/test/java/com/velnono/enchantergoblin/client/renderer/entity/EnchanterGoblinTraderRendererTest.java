package com.velnono.enchantergoblin.client.renderer.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Start;

class EnchanterGoblinTraderRendererTest {
    private final TestWorld world = new TestWorld();
    private final Client client;
    private final EnchanterGoblinTrader goblin = ModEntities.ENCHANTER_GOBLIN_TRADER.get().spawn(world.end, new BlockPos(2, 61, 2), EntitySpawnReason.EVENT);

    EnchanterGoblinTraderRendererTest() throws Exception {
        client = new Client(Start.load().modBus(), world.server);
    }

    /** A frame of the goblin's client copy. */
    private SubmitNodeCollector frame() {
        return client.draw(client.copyOf(goblin), 0.0F);
    }

    /** Where the model's up points in a frame; model space has y down. */
    private static Vector3f up(SubmitNodeCollector frame) {
        return frame.models.getFirst().pose().transformDirection(new Vector3f(0, -1, 0));
    }

    private static Vector3f place(Matrix4f pose) {
        return pose.getTranslation(new Vector3f());
    }

    @Test
    void frameDrawsTheTexturedModelAndTheHeldItemAtTheRightHand() {
        SubmitNodeCollector standing = frame();
        assertEquals(Identifier.fromNamespaceAndPath("enchantergoblin", "textures/entity/enchanter_goblin_trader.png"),
                standing.models.getFirst().texture());
        assertEquals(1.0F, up(standing).y, 1e-6F);
        assertTrue(standing.items.isEmpty());

        // A held book raises the right arm a little. The goblin faces +z, so its right is -x: the
        // book is drawn from the arm's pivot (3 px right, 11 px below the model's origin) a pixel
        // further out, 10 px down and 2 px forward.
        goblin.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOOK));
        SubmitNodeCollector holding = frame();
        var renderer = (EnchanterGoblinTraderRenderer) client.renderers.get(goblin.getType());
        assertEquals(-0.3F, renderer.getModel().root().getChild("right_arm").xRot, 1e-6F);
        assertTrue(ItemStack.matches(new ItemStack(Items.BOOK), holding.items.getFirst().stack()));
        Vector3f origin = place(holding.models.getFirst().pose());
        assertEquals(new Vector3f(0.0F, 1.501F, 0.0F), origin);
        Vector3f book = place(holding.items.getFirst().pose()).sub(origin).mul(16.0F);
        assertEquals(-4.0F, book.x, 1e-4F);
        assertEquals(-21.0F, book.y, 1e-4F);
        assertEquals(2.0F, book.z, 1e-4F);
    }

    @Test
    void aStunnedGoblinTipsOverAsItsFallCounterClimbs() {
        world.player.setYRot(90.0F);
        goblin.hurtServer(world.end, new DamageSource(world.server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(DamageTypes.PLAYER_ATTACK), world.player), 1.0F);
        EnchanterGoblinTrader copy = client.copyOf(goblin);
        assertEquals(1.0F, up(client.draw(copy, 0.0F)).y, 1e-6F);
        // The client copy counts the fall with the client's ticks: halfway over after 5, flat from 10.
        client.tick(5);
        assertEquals((float) Math.cos(Math.PI / 4), up(client.draw(copy, 0.0F)).y, 1e-6F);
        client.tick(10);
        Vector3f fallen = up(client.draw(copy, 0.5F));
        assertEquals(0.0F, fallen.y, 1e-6F);
        // It falls along x, the axis its hitter faced.
        assertEquals(1.0F, Math.abs(fallen.x), 1e-6F);
    }

    @Test
    void aGoblinEatingIsLoweredWithTheFoodInHand() {
        float standing = place(frame().models.getFirst().pose()).y;
        world.player.setItemInHand(InteractionHand.MAIN_HAND, goblin.getFavouriteFood().copy());
        goblin.interact(world.player, InteractionHand.MAIN_HAND);
        SubmitNodeCollector eating = frame();
        assertEquals(standing - 0.17F, place(eating.models.getFirst().pose()).y, 1e-6F);
        assertTrue(eating.items.getFirst().stack().is(goblin.getFavouriteFood().getItem()));
    }
}
