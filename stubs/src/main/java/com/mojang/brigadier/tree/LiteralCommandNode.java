// Stand-in for Brigadier's LiteralCommandNode: a node matched by one fixed word. Not Brigadier's code.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command) {
        super(literal, command);
    }

    @Override
    public String getUsageText() {
        return getName();
    }
}
