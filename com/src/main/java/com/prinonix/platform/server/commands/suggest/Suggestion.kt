/*
 * Supplies Brigadier suggestions for the last separator-delimited segment of input. suggesting
 * passes the full and partial text to items, then reply replaces only that segment and resolves
 * each tooltip key through Tooltips. startingWith and rank filter or order candidates.
 */
package com.prinonix.platform.server.commands.suggest

import com.mojang.brigadier.LiteralMessage
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.context.StringRange
import com.mojang.brigadier.suggestion.SuggestionProvider
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import java.util.concurrent.CompletableFuture

/**
 * One suggested text; tooltip is a Tooltips key that args fill in, or null for none.
 */
data class Suggestion(val text: String, val tooltip: String? = null, val args: List<String> = emptyList())

/**
 * With no separator this is all of remaining, e.g. "give ap" yields "ap" and "ap" yields "ap".
 */
fun SuggestionsBuilder.typed(separator: Char = ' '): String = remaining.substringAfterLast(separator)

fun SuggestionsBuilder.reply(
    suggestions: List<Suggestion>,
    separator: Char = ' ',
    tooltip: (Suggestion) -> String?,
): CompletableFuture<Suggestions> {
    if (suggestions.isEmpty()) return Suggestions.empty()
    /**
     * lastIndexOf returns -1 when there is no separator, so the segment starts at start; remaining
     * "a b" at start 5 gives 7.
     */
    val segmentStart = start + remaining.lastIndexOf(separator) + 1
    val range = StringRange.between(segmentStart, input.length)
    val results = suggestions.map { suggestion ->
        val message = tooltip(suggestion)?.let { LiteralMessage(it) }
        // Fully qualified because this file's own Suggestion class hides Brigadier's.
        com.mojang.brigadier.suggestion.Suggestion(range, suggestion.text, message)
    }
    return CompletableFuture.completedFuture(Suggestions(range, results))
}

fun <S> suggesting(
    tooltips: Tooltips<S>,
    separator: Char = ' ',
    items: (CommandContext<S>, whole: String, typed: String) -> List<Suggestion>,
): SuggestionProvider<S> = SuggestionProvider { context, builder ->
    val whole = builder.remaining
    val typed = builder.typed(separator)
    builder.reply(items(context, whole, typed), separator) { suggestion ->
        suggestion.tooltip?.let { tooltips.of(context.source, it, *suggestion.args.toTypedArray()) }
    }
}

/**
 * Case-insensitive; an empty typed keeps every suggestion.
 */
fun List<Suggestion>.startingWith(typed: String): List<Suggestion> =
    filter { suggestion -> suggestion.text.startsWith(typed, true) }

// Orders matches as exact, then prefix, then substring; names without a match are dropped.
fun rank(names: List<String>, raw: String, limit: Int = Int.MAX_VALUE): List<String> {
    val low = raw.lowercase()
    // An empty query keeps the input order, only capped.
    if (low.isEmpty()) return names.take(limit)
    // sortedBy is stable, so input order holds within a tier; raw "ap" over [map, Apple, ap] gives
    // [ap, Apple, map].
    return names.mapNotNull { name ->
        val n = name.lowercase()
        when {
            n == low -> 0 to name
            n.startsWith(low) -> 1 to name
            n.contains(low) -> 2 to name
            else -> null
        }
    }.sortedBy { (tier, _) -> tier }.take(limit).map { (_, name) -> name }
}
