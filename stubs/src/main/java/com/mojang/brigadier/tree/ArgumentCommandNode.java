// Stand-in for Brigadier's ArgumentCommandNode: a node that parses one word into a named argument value. Not Brigadier's code.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command) {
        super(name, command);
        this.type = type;
    }

    /** Parses the word with this node's argument type; the exception message names the argument. */
    public T parse(String word) throws CommandSyntaxException {
        return type.parse(word, getName());
    }

    @Override
    public String getUsageText() {
        return "<" + getName() + ">";
    }
}
