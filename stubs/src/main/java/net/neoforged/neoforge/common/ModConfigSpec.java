// Stand-in for NeoForge's ModConfigSpec: typed, range-checked values kept in a sectioned TOML file. Not NeoForge's code.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.neoforged.fml.config.IConfigSpec;

/**
 * The fixed set of values built by a {@link Builder}. Each value sits at the section path that
 * was pushed when it was defined, and holds its default until a file is loaded.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    /** The file the values were loaded from, or null before loading. Guarded by this. */
    private CommentedFileConfig fileConfig;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    @Override
    public synchronized boolean acceptConfig(CommentedFileConfig config) {
        boolean corrected = config.bulkCommentedUpdate(view -> {
            return readValues(view);
        });
        fileConfig = config;
        return corrected;
    }

    /** Takes every value from the config, putting defaults in place of bad entries. */
    private boolean readValues(CommentedConfig config) {
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            Object raw = readPath(config, value.path);
            if (!value.load(raw)) {
                if (raw != null) {
                    System.err.println("Config entry " + String.join(".", value.path) + " = " + raw
                            + " is not valid; using the default " + value.getDefault());
                }
                writePath(config, value.path, value.getDefault());
                corrected = true;
            }
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        for (Map.Entry<List<String>, String> section : sectionComments.entrySet()) {
            if (readPath(config, section.getKey()) instanceof UnmodifiableConfig) {
                config.setComment(section.getKey(), section.getValue());
            }
        }
        return corrected;
    }

    /** Writes every current value back to the file it was loaded from. Does nothing before loading. */
    private synchronized void save() {
        if (fileConfig == null) {
            return;
        }
        fileConfig.bulkCommentedUpdate(view -> {
            for (ConfigValue<?> value : values) {
                writePath(view, value.path, value.get());
            }
        });
        fileConfig.save();
    }

    /** The entry at path, or null if it or a section on the way is missing or not a section. */
    private static Object readPath(UnmodifiableConfig config, List<String> path) {
        Object current = config;
        for (String key : path) {
            if (!(current instanceof UnmodifiableConfig section)) {
                return null;
            }
            current = section.get(List.of(key));
        }
        return current;
    }

    /** Sets the entry at path, first removing any plain entry that sits where a section belongs. */
    private static void writePath(CommentedConfig config, List<String> path, Object value) {
        for (int i = 1; i < path.size(); i++) {
            List<String> sectionPath = path.subList(0, i);
            Object existing = config.get(sectionPath);
            if (existing != null && !(existing instanceof UnmodifiableConfig)) {
                config.remove(sectionPath);
            }
        }
        config.set(path, value);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        /** Sets the comment for the next define or push. */
        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        /** Opens a section. Later values go inside it until the matching pop. */
        public Builder push(String name) {
            currentPath.add(name);
            String comment = takeComment();
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathTo(name), takeComment(), defaultValue));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Default " + defaultValue + " of " + name
                        + " is not in range " + min + ".." + max);
            }
            return add(new LongValue(pathTo(name), takeComment(), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            if (!(min <= max && defaultValue >= min && defaultValue <= max)) {
                throw new IllegalArgumentException("Default " + defaultValue + " of " + name
                        + " is not in range " + min + ".." + max);
            }
            return add(new DoubleValue(pathTo(name), takeComment(), defaultValue, min, max));
        }

        /**
         * Fixes the values defined so far into a spec. Pushes, pops and defines made on this
         * builder afterwards do not change the built spec.
         */
        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values),
                    Collections.unmodifiableMap(new LinkedHashMap<>(sectionComments)));
            for (ConfigValue<?> value : values) {
                if (value.spec == null) {
                    value.spec = spec;
                }
            }
            return spec;
        }

        private String takeComment() {
            String comment = pendingComment;
            pendingComment = null;
            return comment;
        }

        private List<String> pathTo(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            List<String> path = ((ConfigValue<?>) value).path;
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(path)) {
                    throw new IllegalArgumentException("Config value " + String.join(".", path) + " is defined twice");
                }
            }
            values.add(value);
            return value;
        }
    }

    /**
     * One entry of the spec. It holds its default until a file is loaded, then the loaded value.
     */
    public abstract static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private volatile T value;
        /** The spec this value was built into; null if defined after build(). */
        private ModConfigSpec spec;

        ConfigValue(List<String> path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        /** Stores a new value in memory. A null or out-of-range value is refused and the old one kept. */
        public void set(T newValue) {
            T accepted = accept(newValue);
            if (accepted != null) {
                value = accepted;
            }
        }

        /** Writes all of the spec's current values to its file, if it was loaded from one. */
        public void save() {
            if (spec != null) {
                spec.save();
            }
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Takes a raw entry read from a file; falls back to the default and returns false if it is unusable. */
        boolean load(Object raw) {
            T accepted = accept(raw);
            value = accepted != null ? accepted : defaultValue;
            return accepted != null;
        }

        /** Returns raw as this value's type if it is of a fitting type and in range, otherwise null. */
        abstract T accept(Object raw);
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        Boolean accept(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    /** A whole number in min..max. TOML integers of any size are accepted; fractions are not. */
    public static class LongValue extends ConfigValue<Long> {
        private final long min;
        private final long max;

        LongValue(List<String> path, String comment, long defaultValue, long min, long max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Long accept(Object raw) {
            if (raw instanceof Long || raw instanceof Integer || raw instanceof Short || raw instanceof Byte) {
                long number = ((Number) raw).longValue();
                if (number >= min && number <= max) {
                    return number;
                }
            }
            return null;
        }
    }

    /** A number in min..max. A whole number in the file is accepted as a double. */
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double accept(Object raw) {
            if (raw instanceof Number number) {
                double d = number.doubleValue();
                if (d >= min && d <= max) {
                    return d;
                }
            }
            return null;
        }
    }
}
