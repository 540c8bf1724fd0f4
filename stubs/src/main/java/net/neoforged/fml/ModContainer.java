// Stand-in for FML's ModContainer: a loaded mod's id and the configs it registers. Not NeoForge's code.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    /**
     * Records a config under the default file name for its type. Registering two configs with the
     * same file name is refused, since they would overwrite each other.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, this);
        for (ModConfig existing : configs) {
            if (existing.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("Config file " + config.getFileName() + " is already registered");
            }
        }
        configs.add(config);
    }

    /** The registered configs, in registration order. The host calls load on each. */
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
