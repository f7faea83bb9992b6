// Stand-in for JEI's drawable, such as a category icon.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
