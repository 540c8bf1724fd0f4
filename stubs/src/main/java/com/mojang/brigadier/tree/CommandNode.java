// Stand-in for Brigadier's CommandNode: one node of the command tree, with an optional command and child nodes. Not Brigadier's code.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

public abstract class CommandNode<S> {
    private final String name;
    private Command<S> command;
    // Keyed by usage text ("word" for a literal, "<name>" for an argument), in the order added.
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    protected CommandNode(String name, Command<S> command) {
        this.name = name;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    /** The command run when the input ends on this node, or null if the input may not end here. */
    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    /** How this node is written in messages: a literal as its word, an argument as {@code <name>}. */
    public abstract String getUsageText();

    /**
     * Adds a child. If a child with the same usage text already exists, the two are merged: the new
     * command (if any) replaces the old one and the new grandchildren are added to the existing child.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getUsageText());
        if (existing == null) {
            children.put(node.getUsageText(), node);
            return;
        }

        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> grandchild : node.children.values()) {
            existing.addChild(grandchild);
        }
    }
}
