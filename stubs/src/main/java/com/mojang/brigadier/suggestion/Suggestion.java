// Stand-in for Brigadier, which Maven Central does not serve: only what this project calls.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

/**
 * Text that replaces range of the input, with an optional tooltip.
 */
public record Suggestion(StringRange getRange, String getText, Message getTooltip) {
}
