// Stand-in for JEI's ingredient type: names a kind of ingredient (item stacks here).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
