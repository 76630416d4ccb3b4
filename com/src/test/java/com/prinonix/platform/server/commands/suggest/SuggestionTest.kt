/*
 * Checks the command suggestion helpers: a provider built by suggesting, and how rank orders
 * candidates against typed text.
 */
package com.prinonix.platform.server.commands.suggest

import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.context.StringRange
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SuggestionTest {
    @Test
    fun `a provider from suggesting replaces the typed word and fills its tooltips`() {
        val tooltips = object : Tooltips<String> {
            override fun of(source: String, text: String, vararg args: String) = "$source: " + text.format(*args)
        }
        val provider = suggesting(tooltips) { _, _, typed ->
            listOf(Suggestion("alpha", "Plays %s", listOf("alpha")), Suggestion("beta")).startingWith(typed)
        }
        // The builder starts at 6, the x. The answer covers only the last word, AL, from 8 to 10,
        // and it matches alpha regardless of case.
        val answer = provider.getSuggestions(CommandContext("console"), SuggestionsBuilder("/play x AL", 6)).get()
        assertEquals(StringRange.between(8, 10), answer.range)
        assertEquals(listOf("alpha" to "console: Plays alpha"), answer.list.map { it.text to it.tooltip.string })
    }

    @Test
    fun `rank puts exact before prefix before substring matches and drops the rest`() {
        // Against cAt, Cat is an exact match ignoring case, catalog a prefix, bobcat a substring,
        // and dog no match.
        assertEquals(listOf("Cat", "catalog", "bobcat"), rank(listOf("bobcat", "dog", "catalog", "Cat"), "cAt"))
        assertEquals(listOf("dog", "cat"), rank(listOf("dog", "cat", "cow"), "", limit = 2))
    }
}
