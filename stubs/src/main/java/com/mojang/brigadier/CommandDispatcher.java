// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs command lines against it. Not Brigadier's code.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Builds the command and adds it under the root. Registering a literal that already exists merges
     * the new tree into the existing one. Returns the node that is now in the tree.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        for (CommandNode<S> child : root.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getName().equals(built.getName())) {
                return literal;
            }
        }
        return built;
    }

    /**
     * Parses a command line (without the leading '/') word by word against the tree and runs the
     * command of the node it ends on, returning that command's result. Words are separated by one
     * or more spaces; leading and trailing spaces are ignored.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        if (trimmed.isEmpty()) {
            throw new CommandSyntaxException("Unknown command: no command was entered");
        }

        String[] words = trimmed.split(" +");
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        for (int i = 0; i < words.length; i++) {
            node = matchChild(node, words[i], arguments, String.join(" ", Arrays.copyOfRange(words, 0, i + 1)));
        }

        Command<S> command = node.getCommand();
        if (command == null) {
            // A node without a command and without children can never be completed.
            if (node.getChildren().isEmpty()) {
                throw new CommandSyntaxException("Unknown command: " + String.join(" ", words));
            }
            throw new CommandSyntaxException("Incomplete command: " + String.join(" ", words) + " needs " + describeChildren(node));
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Finds the child of the node that accepts the word. A literal with that exact word wins;
     * otherwise argument children are tried in the order they were added, and a parsed value is
     * stored under the argument's name. If no child accepts the word, the first argument's parse
     * error is thrown, or "Unknown command" when there are no argument children.
     */
    private CommandNode<S> matchChild(CommandNode<S> node, String word, Map<String, Object> arguments, String typedSoFar)
        throws CommandSyntaxException {
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getName().equals(word)) {
                return literal;
            }
        }

        CommandSyntaxException firstFailure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    arguments.put(argument.getName(), argument.parse(word));
                    return argument;
                } catch (CommandSyntaxException e) {
                    if (firstFailure == null) {
                        firstFailure = e;
                    }
                }
            }
        }

        if (firstFailure != null) {
            throw firstFailure;
        }
        throw new CommandSyntaxException("Unknown command: " + typedSoFar);
    }

    /** Lists what may follow a node, e.g. "<amount>" or "one of: status, create, clear". */
    private String describeChildren(CommandNode<S> node) {
        List<String> options = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            options.add(child.getUsageText());
        }
        if (options.size() == 1) {
            return options.get(0);
        }
        return "one of: " + String.join(", ", options);
    }
}
