// Stand-in for Goblin Traders' config: the one entity setting the mod reads.
package com.mrcrayfish.goblintraders;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    public static final Entities ENTITIES;
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        ENTITIES = new Entities(builder);
        SPEC = builder.build();
    }

    private Config() {
    }

    public static final class Entities {
        public final ModConfigSpec.BooleanValue preventDespawnIfNamed;

        Entities(ModConfigSpec.Builder builder) {
            preventDespawnIfNamed = builder.comment("Named goblins never despawn").define("preventDespawnIfNamed", true);
        }
    }
}
