// Stand-in for Brigadier, which Maven Central does not serve: only what this project calls.
package com.mojang.brigadier.context;

/**
 * The context of a command being typed; here only its source.
 */
public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
