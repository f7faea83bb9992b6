/*
 * Lets a menu report restock seconds, with two negative sentinels.
 */
package com.velnono.enchantergoblin.trade;

public interface RestockCountdownMenu {
    int UNKNOWN = -2;
    int DISABLED = -1;

    int enchantergoblin$getRestockSeconds();
}
