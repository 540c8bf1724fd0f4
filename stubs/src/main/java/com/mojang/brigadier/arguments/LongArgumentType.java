// Stand-in for Brigadier's LongArgumentType: a long argument with inclusive bounds. Not Brigadier's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LongArgumentType implements ArgumentType<Long> {
    private final long minimum;
    private final long maximum;

    private LongArgumentType(long minimum, long maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static LongArgumentType longArg(long min) {
        return new LongArgumentType(min, Long.MAX_VALUE);
    }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }

    /**
     * Parses a whole word, as the int stub does, rather than reading a StringReader as Brigadier
     * does.
     */
    @Override
    public Long parse(String word, String argumentName) throws CommandSyntaxException {
        return WholeNumbers.parse(word, argumentName, minimum, maximum);
    }
}
