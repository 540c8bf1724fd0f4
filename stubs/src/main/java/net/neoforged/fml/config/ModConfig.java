// Stand-in for FML's ModConfig: one registered TOML config file of a mod. Not NeoForge's code.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.fml.ModContainer;

/**
 * A config spec registered by a mod, bound to a file name. The host calls {@link #load(Path)}
 * once the config directory is known.
 */
public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }

    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    /** Names the file "modid-type.toml", e.g. ralretra_oneblock-common.toml. */
    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.fileName = container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Reads configDir/fileName into the spec. A missing file is created with the defaults. If any
     * entry had to be replaced by its default, the corrected file is written back. A file that is
     * not valid TOML is kept beside it with a ".bak" suffix and replaced by the defaults.
     */
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create config directory " + configDir, e);
        }
        boolean existed = Files.exists(file);
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .onFileNotFound(FileNotFoundAction.READ_NOTHING)
                .writingMode(WritingMode.REPLACE)
                .build();
        try {
            config.load();
        } catch (ParsingException e) {
            System.err.println("Config file " + file + " could not be read, replacing it with defaults: "
                    + e.getMessage());
            backUp(file);
            config.clear();
            existed = false;
        }
        boolean corrected = spec.acceptConfig(config);
        if (corrected || !existed) {
            config.save();
        }
    }

    private static void backUp(Path file) {
        try {
            Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot back up unreadable config file " + file, e);
        }
    }
}
