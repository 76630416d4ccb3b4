/*
 * Turns a tooltip key and its args into text for one source.
 */
package com.prinonix.platform.server.commands.suggest

interface Tooltips<S> {
    fun of(source: S, text: String, vararg args: String): String
}
