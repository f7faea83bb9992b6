/*
 * Holds no members, and its private constructor prevents instances.
 */
package com.velnono.enchantergoblin.mixin;

/**
 * Empty marker class.
 */
@Deprecated
public final class LegacyModernTradesMixin
{
	private LegacyModernTradesMixin() {}
}
