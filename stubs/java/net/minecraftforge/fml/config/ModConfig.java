// Stand-in for Forge's ModConfig: a spec's type and its TOML file in the config folder.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;

    /** Ties the spec to MODID-TYPE.toml and loads it, or writes the defaults when there is none. */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        String fileName = modId + "-" + type.name().toLowerCase() + ".toml";
        spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
    }

    public Type getType() {
        return type;
    }
}
