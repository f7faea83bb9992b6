// Stand-in for EMI's ingredient: what fills one slot.
package dev.emi.emi.api.stack;

public interface EmiIngredient {
}
