// Stand-in for JEI's mod plugin: called with each registration step, then with the runtime.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();

    void registerCategories(IRecipeCategoryRegistration registration);

    void registerRecipeCatalysts(IRecipeCatalystRegistration registration);

    void onRuntimeAvailable(IJeiRuntime runtime);

    void onRuntimeUnavailable();
}
