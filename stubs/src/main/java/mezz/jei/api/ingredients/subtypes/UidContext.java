// Stand-in for JEI's context of an ingredient id: the ingredient list.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient
}
