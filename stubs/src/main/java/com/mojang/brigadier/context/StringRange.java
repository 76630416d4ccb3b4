// Stand-in for Brigadier, which Maven Central does not serve: only what this project calls.
package com.mojang.brigadier.context;

/**
 * The part of the input, from start to end (exclusive), that a suggestion replaces.
 */
public record StringRange(int getStart, int getEnd) {
    public static StringRange between(int start, int end) {
        return new StringRange(start, end);
    }
}
