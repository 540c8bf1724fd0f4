// Stand-in for Brigadier's CommandContext: the source and parsed arguments handed to a command. Not Brigadier's code.
package com.mojang.brigadier.context;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = new LinkedHashMap<>(arguments);
    }

    public S getSource() {
        return source;
    }

    /** Returns the parsed value of the named argument. A missing or wrongly typed argument is a bug in the command tree. */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No argument named '" + name + "' was parsed for this command");
        }
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(
                "Argument '" + name + "' is a " + value.getClass().getSimpleName() + ", not a " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
