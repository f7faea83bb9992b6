// Stand-in for JEI's recipe extras builder: arrows and plus signs placed on a recipe.
package mezz.jei.api.gui.widgets;

public interface IRecipeExtrasBuilder {
    IPlaceable addRecipeArrow();

    IPlaceable addRecipePlusSign();

    interface IPlaceable {
        void setPosition(int x, int y);
    }
}
