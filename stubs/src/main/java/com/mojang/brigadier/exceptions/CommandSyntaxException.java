// Stand-in for Brigadier's CommandSyntaxException: a command line that could not be parsed or run. Not Brigadier's code.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    /** Creates the exception with a message meant to be shown to whoever ran the command. */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
