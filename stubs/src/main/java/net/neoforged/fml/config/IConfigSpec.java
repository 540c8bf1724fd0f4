// Stand-in for FML's IConfigSpec: what ModConfig needs from a config spec to load its file. Not NeoForge's code.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

/**
 * A description of a config file's contents. ModConfig reads the file and hands it to the spec.
 */
public interface IConfigSpec {
    /**
     * Takes the spec's values from a freshly read file config. Entries that are missing, of the
     * wrong type or out of range are replaced in the config by their defaults. The spec keeps the
     * config so that later saves go to the same file.
     *
     * @return true if any entry was replaced, so the file should be written back
     */
    boolean acceptConfig(CommentedFileConfig config);
}
