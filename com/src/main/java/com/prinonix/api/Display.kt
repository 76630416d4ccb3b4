package com.prinonix.api

import com.prinonix.api.display.data.DisplayCustomData
import com.prinonix.api.display.event.DisplayEvent
import com.prinonix.api.display.event.DisplayEvents
import com.prinonix.api.display.model.DisplayInfo
import com.prinonix.api.display.model.property.DisplayId
import com.prinonix.api.display.model.property.DisplayState
import com.prinonix.api.media.model.VideoQuality
import com.prinonix.api.playback.model.PlaybackMode
import java.util.function.Consumer

/**
 * A handle to one display: its current info and settings, and the commands it takes.
 */
interface Display {
    val id: DisplayId
    val info: DisplayInfo?
    val isAlive: Boolean
    val state: DisplayState
    val isPlaying: Boolean
    val customData: DisplayCustomData
    var url: String?
    var volume: Float
    var brightness: Float
    var muted: Boolean
    var quality: VideoQuality
    var mode: PlaybackMode
    val events: DisplayEvents

    fun play(): CommandResult
    fun pause(): CommandResult
    fun stop(): CommandResult
    fun restart(): CommandResult
    fun retry(): CommandResult
    fun seek(positionMs: Long): CommandResult
    fun seekBy(deltaMs: Long): CommandResult
    fun setUrl(url: String?, lang: String?): CommandResult
    fun setAudioTrack(trackUrl: String): CommandResult
    fun setSubtitles(lang: String?): CommandResult
    fun delete(): CommandResult
    fun report(): CommandResult

    /**
     * Listens to every event of this display until the returned handle is closed.
     */
    fun on(listener: Consumer<DisplayEvent>): AutoCloseable

    /**
     * Registers lifecycle callbacks through configure; closing the handle drops them all.
     */
    fun watch(configure: Consumer<DisplayLifecycle>): AutoCloseable
}
