/*
 * A runnable demo that does the game's part: it drives two displays through the core, asks a
 * suggestion provider for server names, and runs the search mode and the FFmpeg resolver. Each
 * step prints its results.
 */
package com.prinonix.example

import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import com.prinonix.api.display.model.property.DisplayState
import com.prinonix.api.media.model.DreamMediaException
import com.prinonix.api.media.model.VideoQuality
import com.prinonix.api.playback.model.PlaybackMode
import com.prinonix.core.PrinoNixCore
import com.prinonix.platform.server.commands.suggest.Suggestion
import com.prinonix.platform.server.commands.suggest.Tooltips
import com.prinonix.platform.server.commands.suggest.rank
import com.prinonix.platform.server.commands.suggest.suggesting
import ru.brinonex.displaysearch.LumineSearch
import ru.brinonex.ffmpeg.LumineFFmpeg
import java.util.concurrent.CountDownLatch

/**
 * Does the game's part: places and plays displays, asks for command suggestions as the dispatcher
 * would, and calls the search mode and the FFmpeg installer as the media runtime would.
 * Usage: HostKt "<search>", with -Dlumine.mirror set to the mirror's base URL.
 */
fun main(args: Array<String>) {
    displays()
    suggestions()
    // Without an argument it searches 18+ lake.
    mirror(args.firstOrNull() ?: "18+ lake")
}

private fun displays() {
    val world = PrinoNixCore.displayService
    val session = PrinoNixCore.openSession()
    // Both displays share the session, so closing it at the end also ends the watch on first.
    val first = session.display(world.register())
    val second = session.display(world.register())
    // This happens before watch, so no onUrlChanged is printed for it.
    println("setUrl: ${first.setUrl("https://media.example/intro.mp4", "en")}")
    first.watch { lifecycle ->
        lifecycle.onPlaying { println("  onPlaying at ${it.positionMs} ms") }
        lifecycle.onPaused { println("  onPaused at ${it.positionMs} ms") }
        lifecycle.onBuffering { println("  onBuffering at ${it.positionMs} ms") }
        lifecycle.onStopped { println("  onStopped") }
        lifecycle.onFailed { println("  onFailed: ${it.message}") }
        lifecycle.onUrlChanged { println("  onUrlChanged: '$it'") }
        lifecycle.onDataChanged { println("  onDataChanged: $it") }
        lifecycle.onRemoved { println("  onRemoved") }
    }
    // Idle goes to Playing(0), pause to Paused(0), and seek moves that to Paused(90000).
    println("play: ${first.play()}")
    println("pause: ${first.pause()}")
    println("seek: ${first.seek(90_000)}")
    println("player reports buffering, then a failure")
    // The player's reports go straight to the service and fire onBuffering and onFailed.
    world.setState(first.id, DisplayState.Buffering(90_000))
    world.setState(first.id, DisplayState.Failed(DreamMediaException("stream closed")))
    // Failed has no position, so retry gives Buffering(0), not 90000.
    println("retry: ${first.retry()}")
    // Settings and mode changes fire no lifecycle callback.
    first.volume = 0.4f
    first.quality = VideoQuality.P720
    second.mode = PlaybackMode.SYNCED
    // Both keys are new, so onDataChanged gets both.
    world.setCustomData(first.id, mapOf("owner" to "builder", "room" to "lobby"))
    for (display in listOf(first, second)) {
        println("$display: ${display.state}, ${display.info?.settings}, ${display.mode}, data ${display.customData}")
    }
    println("delete $second: ${second.delete()}")
    // The deleted display answers STALE.
    println("play $second: ${second.play()}")
    session.close()
}

private fun suggestions() {
    val servers = listOf("hub", "lobby-2", "bowling", "lobby")
    val tooltips = object : Tooltips<String> {
        override fun of(source: String, text: String, vararg args: String) = text.format(*args)
    }
    // Each ranked name gets a tooltip that the tooltips object fills with that name.
    val provider = suggesting(tooltips) { _, _, typed -> rank(servers, typed).map { Suggestion(it, "Join %s", listOf(it)) } }
    val input = "/server lob"
    // The builder starts after "/server ", at 8, so only lob is matched.
    val answer = provider.getSuggestions(CommandContext("console"), SuggestionsBuilder(input, "/server ".length)).join()
    println("suggestions for '$input':")
    // hub and bowling do not contain lob and are dropped; both lobby names remain, each replacing
    // 8..11.
    answer.list.forEach { println("  ${it.text} (${it.tooltip.string}) for ${it.range.start}..${it.range.end}") }
}

private fun mirror(search: String) {
    println("'$search' is a search of the mode: ${LumineSearch.matches(search)}")
    if (LumineSearch.matches(search)) {
        val done = CountDownLatch(1)
        // The callback may come on another thread; the latch holds main until it has printed.
        LumineSearch.lookup(search) { results, error ->
            results?.forEach { println("  ${it.title}: ${it.url} (${it.subtitle})") }
            error?.let { println("  search failed: $it") }
            done.countDown()
        }
        done.await()
    }
    // Prints the path resolve gives, or null when it could not install.
    println("FFmpeg: ${LumineFFmpeg.resolve()}")
}
