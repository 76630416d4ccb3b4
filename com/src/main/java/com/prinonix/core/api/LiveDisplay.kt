/*
 * Presents one display, known only by its id, as a live handle whose reads and writes go to the
 * services on every access. Each getter fetches fresh DisplayInfo from DisplayService and falls
 * back to a default once the display is gone. Each setter or action goes through command, which
 * checks liveness before calling DisplayService or PlaybackService. Events and lifecycle watching
 * are delegated to a DefaultEvents built from the same service, owner and id. Two handles are
 * equal when their ids match, so separate instances for one display act as one in sets and maps.
 */
package com.prinonix.core.api

import com.prinonix.api.CommandResult
import com.prinonix.api.Display
import com.prinonix.api.DisplayLifecycle
import com.prinonix.api.display.data.DisplayCustomData
import com.prinonix.api.display.data.MapCustomData
import com.prinonix.api.display.event.DisplayEvent
import com.prinonix.api.display.event.DisplayEvents
import com.prinonix.api.display.model.DisplayInfo
import com.prinonix.api.display.model.property.DisplayId
import com.prinonix.api.display.model.property.DisplayState
import com.prinonix.api.media.model.VideoQuality
import com.prinonix.api.playback.model.PlaybackMode
import com.prinonix.core.services.DisplayService
import com.prinonix.core.services.PlaybackService
import java.util.function.Consumer

internal class LiveDisplay(
    override val id: DisplayId,
    private val displayService: DisplayService,
    private val playbackService: PlaybackService,
    private val owner: DefaultSession? = null,
) : Display {
    /**
     * Nothing is cached, so each property read calls getDisplay again, and consecutive reads such
     * as volume then muted may come from different snapshots.
     */
    override val info: DisplayInfo? get() = displayService.getDisplay(id)
    override val isAlive: Boolean get() = info != null

    /**
     * A missing display reads as Idle rather than Stopped or Failed, so isPlaying is false after
     * deletion.
     */
    override val state: DisplayState get() = info?.state ?: DisplayState.Idle
    override val isPlaying: Boolean get() = state is DisplayState.Playing

    /**
     * A lambda is passed instead of a snapshot, so the info lookup is left to MapCustomData. A
     * missing display yields empty data.
     */
    override val customData: DisplayCustomData = MapCustomData { info?.customData.orEmpty() }

    /**
     * Setters cannot return the CommandResult, so assigning to a deleted display is silently
     * dropped. Setting url here equals setUrl with a null language.
     */
    override var url: String?
        get() = info?.url
        set(value) { command { displayService.setUrl(id, value, null) } }

    override var volume: Float
        get() = info?.settings?.volume ?: 1f
        set(value) { command { playbackService.setVolume(id, value) } }

    override var brightness: Float
        get() = info?.settings?.brightness ?: 1f
        set(value) { command { playbackService.setBrightness(id, value) } }

    override var muted: Boolean
        get() = info?.settings?.muted ?: false
        set(value) { command { playbackService.mute(id, value) } }

    override var quality: VideoQuality
        get() = info?.settings?.quality ?: VideoQuality.Auto
        set(value) { command { playbackService.setQuality(id, value) } }

    override var mode: PlaybackMode
        get() = info?.mode ?: PlaybackMode.LOCAL
        set(value) { command { playbackService.setMode(id, value) } }

    override fun play(): CommandResult = command { playbackService.play(id) }
    override fun pause(): CommandResult = command { playbackService.pause(id) }
    override fun stop(): CommandResult = command { playbackService.stop(id) }
    override fun restart(): CommandResult = command { playbackService.restart(id) }
    override fun retry(): CommandResult = command { playbackService.retry(id) }
    override fun seek(positionMs: Long): CommandResult = command { playbackService.seek(id, positionMs) }
    override fun seekBy(deltaMs: Long): CommandResult = command { playbackService.seekRelative(id, deltaMs) }
    override fun setUrl(url: String?, lang: String?): CommandResult = command { displayService.setUrl(id, url, lang) }
    override fun setAudioTrack(trackUrl: String): CommandResult = command { playbackService.setAudioTrack(id, trackUrl) }
    override fun setSubtitles(lang: String?): CommandResult = command { playbackService.setSubtitleTrack(id, lang) }
    override fun delete(): CommandResult = command { displayService.delete(id) }
    override fun report(): CommandResult = command { displayService.report(id) }

    /**
     * events is created once per handle. on subscribes to the base DisplayEvent class, so its
     * listener receives every event kind.
     */
    override val events: DisplayEvents = DefaultEvents(displayService, owner, id)
    override fun on(listener: Consumer<DisplayEvent>): AutoCloseable =
        events.on(DisplayEvent::class.java, listener)

    override fun watch(configure: Consumer<DisplayLifecycle>): AutoCloseable =
        events.lifecycle(configure)

    // Runs the action only while the display still exists.
    private fun command(action: () -> Unit): CommandResult {
        // Liveness costs its own getDisplay lookup before the action runs. OK is returned whenever
        // the action returns normally, and an exception from a service propagates to the caller.
        if (!isAlive) return CommandResult.STALE
        action()
        return CommandResult.OK
    }

    override fun equals(other: Any?): Boolean = other is LiveDisplay && other.id == id
    override fun hashCode(): Int = id.hashCode()
    override fun toString(): String = "Display($id)"
}
