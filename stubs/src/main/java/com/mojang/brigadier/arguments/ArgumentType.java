// Stand-in for Brigadier's ArgumentType: turns one word of a command line into a value. Not Brigadier's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Parses one word. The argument name is only used in error messages, so they can say which
     * argument was wrong.
     */
    T parse(String word, String argumentName) throws CommandSyntaxException;
}
