// Stand-in for Brigadier, which Maven Central does not serve: only what this project calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
