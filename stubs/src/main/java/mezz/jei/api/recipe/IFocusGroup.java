// Stand-in for JEI's focus group: what the player looked up when a recipe is laid out.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
