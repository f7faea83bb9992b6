// Stand-in for Minecraft's living entity: health, equipment, item use, attributes, armor and
// enchantment damage reduction, and movement in water.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<Attribute>, Double> baseValues = new HashMap<>();
    private float health;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        var defaults = DefaultAttributes.SUPPLIERS.get(type);
        if (defaults != null) baseValues.putAll(defaults.values());
        this.health = getMaxHealth();
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        setHealth(health + amount);
    }

    public void setBaseAttribute(Holder<Attribute> attribute, double value) {
        baseValues.put(attribute, value);
    }

    /** The base value within the attribute's current bounds. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        // No modifiers are applied here, whereas the game adds them to the base value before
        // bounding it.
        return attribute.value().sanitizeValue(baseValues.getOrDefault(attribute, attribute.value().getDefaultValue()));
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /**
     * Fixed at the right arm here.
     */
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /**
     * Always 0 here, so no swing ever shows as in progress.
     */
    public float getAttackAnim(float partialTick) {
        return 0.0F;
    }

    /** Food is used for its consume time; other items for 32 ticks. */
    public void startUsingItem(InteractionHand hand) {
        usedHand = hand;
        useItem = getItemInHand(hand);
        Consumable consumable = useItem.get(DataComponents.CONSUMABLE);
        // Items without the consumable component take a fixed 32 ticks here, whereas the game asks
        // the item for its use duration.
        useItemRemaining = consumable != null ? consumable.consumeTicks() : 32;
    }

    @Override
    public void tick() {
        super.tick();
        if (isUsingItem() && --useItemRemaining <= 0) completeUsingItem();
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    /** Finishes eating or drinking the item in use. */
    protected void completeUsingItem() {
        if (useItem.isEmpty()) return;
        Consumable consumable = useItem.get(DataComponents.CONSUMABLE);
        ItemStack stack = useItem;
        useItem = ItemStack.EMPTY;
        if (consumable != null) setItemInHand(usedHand, consumable.onConsume(level(), this, stack));
    }

    /** Takes the damage left after armor and enchantments; false when already dead. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Invulnerability time, absorption, blocking, knockback and death handling are left out
        // here, unlike the game.
        if (!isAlive()) return false;
        setHealth(health - getDamageAfterMagicAbsorb(source, getDamageAfterArmorAbsorb(source, amount)));
        return true;
    }

    public float getDamageAfterArmorAbsorb(DamageSource source, float damage) {
        return CombatRules.getDamageAfterAbsorb(this, damage, source, (float) getAttributeValue(Attributes.ARMOR),
                (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS));
    }

    public float getDamageAfterMagicAbsorb(DamageSource source, float damage) {
        if (level() instanceof ServerLevel level) {
            float protection = EnchantmentHelper.getDamageProtection(level, this, source);
            if (protection > 0.0F) damage = CombatRules.getDamageAfterMagicAbsorb(damage, protection);
        }
        return damage;
    }

    /** One step of swimming: accelerates along the input by the water speed. */
    public void travelInWater(Vec3 input) {
        moveRelative(0.02F, input);
    }

    public void moveRelative(float speed, Vec3 input) {
        setDeltaMovement(getDeltaMovement().add(input.scale(speed)));
    }
}
