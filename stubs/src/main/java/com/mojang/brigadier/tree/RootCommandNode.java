// Stand-in for Brigadier's RootCommandNode: the unnamed top of the command tree. Not Brigadier's code.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null);
    }

    @Override
    public String getUsageText() {
        return "";
    }
}
