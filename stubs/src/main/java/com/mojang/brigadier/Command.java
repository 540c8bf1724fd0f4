// Stand-in for Brigadier's Command: the code a command node runs. Not Brigadier's code.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    /** Runs the command and returns its result, by convention 1 for success and 0 for failure. */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
