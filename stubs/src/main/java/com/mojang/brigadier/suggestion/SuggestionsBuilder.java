// Stand-in for Brigadier, which Maven Central does not serve: only what this project calls.
package com.mojang.brigadier.suggestion;

/**
 * The whole input and the position where the argument being suggested starts.
 */
public class SuggestionsBuilder {
    private final String input;
    private final int start;

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getInput() {
        return input;
    }

    public int getStart() {
        return start;
    }

    public String getRemaining() {
        return input.substring(start);
    }
}
