/*
 * Drives displays through PrinoNixCore's shared services and a session. JUnit makes a fresh
 * instance per test, so each test registers its own display in the same global service.
 */
package com.prinonix.core

import com.prinonix.api.CommandResult
import com.prinonix.api.display.model.property.DisplayState
import com.prinonix.api.media.model.DreamMediaException
import com.prinonix.api.media.model.VideoQuality
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class DisplayTest {
    private val displays = PrinoNixCore.displayService
    private val session = PrinoNixCore.openSession()
    private val id = displays.register()
    private val display = session.display(id)

    @Test
    fun `a display is read and commanded through the start, and answers STALE once deleted`() {
        assertEquals(CommandResult.OK, display.setUrl("https://media.example/a.mp4", "en"))
        display.volume = 0.5f
        display.quality = VideoQuality.P720
        display.play()
        display.seek(5_000)
        // 5000 - 7000 = -2000, clamped to 0.
        display.seekBy(-7_000)
        assertEquals(DisplayState.Playing(0), display.state)
        // Playing(0) plus 3000 gives Playing(3000); pause and play then keep that position.
        display.seekBy(3_000)
        display.pause()
        display.play()
        assertEquals(DisplayState.Playing(3_000), display.state)
        // Custom data is set through the service, as the world would set it; the handle has no
        // setter.
        displays.setCustomData(id, mapOf("owner" to "alice"))
        val info = display.info!!
        assertEquals(listOf("en", 0.5f, VideoQuality.P720, "alice"), listOf(info.lang, info.settings.volume, info.settings.quality, display.customData["owner"]))

        assertEquals(CommandResult.OK, display.delete())
        // The handle outlives its display: commands answer STALE and its data reads as empty.
        assertFalse(display.isAlive)
        assertEquals(CommandResult.STALE, display.play())
        assertEquals(emptySet<String>(), display.customData.keys)
    }

    @Test
    fun `watch fires once a change, not for a move within one state class, nor after the session closes`() {
        val seen = mutableListOf<String>()
        display.watch { lifecycle ->
            lifecycle.onPlaying { seen += "playing ${it.positionMs}" }
            lifecycle.onPaused { seen += "paused ${it.positionMs}" }
            lifecycle.onBuffering { seen += "buffering ${it.positionMs}" }
            lifecycle.onStopped { seen += "stopped" }
            lifecycle.onFailed { seen += "failed ${it.message}" }
            lifecycle.onUrlChanged { seen += "url '$it'" }
            lifecycle.onDataChanged { seen += "data $it" }
            lifecycle.onRemoved { seen += "removed" }
        }
        display.play()
        // Playing(0) to Playing(2000) stays in one state class, so onPlaying does not fire again.
        display.seek(2_000)
        displays.raiseError(id, DreamMediaException("no decoder"))
        // From Playing(2000), retry keeps the position: Buffering(2000).
        display.retry()
        // Clearing the URL reports it as an empty string.
        display.url = null
        displays.setCustomData(id, mapOf("a" to "1"))
        // Only b differs from the stored map, so the event carries just b.
        displays.setCustomData(id, mapOf("a" to "1", "b" to "2"))
        display.stop()
        display.delete()
        assertEquals(listOf("playing 0", "failed no decoder", "buffering 2000", "url ''", "data [a]", "data [b]", "stopped", "removed"), seen)

        val other = session.display(displays.register())
        other.watch { it.onPlaying { seen += "late" } }
        // Closing the session ends the subscription just made on other, so its play adds nothing.
        session.close()
        other.play()
        assertEquals(8, seen.size)
    }
}
