// Stand-in for JEI's ingredient helper: the unique id JEI tells ingredients apart by.
package mezz.jei.api.ingredients;

import mezz.jei.api.ingredients.subtypes.UidContext;

public interface IIngredientHelper<V> {
    Object getUid(V ingredient, UidContext context);
}
