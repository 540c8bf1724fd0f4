// Helper for the stand-in IntegerArgumentType and LongArgumentType: shared whole-number parsing and bounds messages. Not Brigadier's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

final class WholeNumbers {
    private WholeNumbers() {
    }

    /**
     * Parses an optional minus sign followed by digits and checks the bounds. A number too large
     * for a long is reported as out of bounds, not as "not a number".
     */
    static long parse(String word, String argumentName, long min, long max) throws CommandSyntaxException {
        if (!word.matches("-?[0-9]+")) {
            throw new CommandSyntaxException(
                "Expected a whole number for <" + argumentName + "> but found '" + word + "'");
        }

        long value;
        try {
            value = Long.parseLong(word);
        } catch (NumberFormatException e) {
            throw word.startsWith("-") ? tooSmall(argumentName, min, word) : tooLarge(argumentName, max, word);
        }

        if (value < min) {
            throw tooSmall(argumentName, min, word);
        }
        if (value > max) {
            throw tooLarge(argumentName, max, word);
        }
        return value;
    }

    private static CommandSyntaxException tooSmall(String argumentName, long min, String word) {
        return new CommandSyntaxException("<" + argumentName + "> must be at least " + min + ", found " + word);
    }

    private static CommandSyntaxException tooLarge(String argumentName, long max, String word) {
        return new CommandSyntaxException("<" + argumentName + "> must be at most " + max + ", found " + word);
    }
}
