// Stand-in for Minecraft's menu type.
package net.minecraft.world.inventory;

/**
 * These menu types carry no menu factory, unlike the game's.
 */
public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<AnvilMenu> ANVIL = new MenuType<>();
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>();
    public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>();
}
