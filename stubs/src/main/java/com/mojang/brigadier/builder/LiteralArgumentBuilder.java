// Stand-in for Brigadier's LiteralArgumentBuilder: builds a node matched by one fixed word. Not Brigadier's code.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    public LiteralCommandNode<S> build() {
        // Unlike Brigadier, this stub gives the node only its word and command, with no
        // requirement or redirect.
        LiteralCommandNode<S> node = new LiteralCommandNode<>(literal, getCommand());
        buildChildrenInto(node);
        return node;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }
}
