/*
 * Each command maps the display's current state to the next one through DisplayService.moveState,
 * so the change and its StateChanged event happen in one step. Settings and mode changes go
 * through update and send no event. A missing display makes every command do nothing.
 */
package com.prinonix.core.services

import com.prinonix.api.display.model.DisplaySettings
import com.prinonix.api.display.model.property.DisplayId
import com.prinonix.api.display.model.property.DisplayState
import com.prinonix.api.media.model.VideoQuality
import com.prinonix.api.playback.model.PlaybackMode

/**
 * The playback commands of a display. State moves go through DisplayService so that their events
 * fire; the video itself is decoded and drawn by the game.
 */
class PlaybackService(private val displayService: DisplayService) {
    /**
     * Keeps the position of a positioned state; from Idle, Stopped or Failed it starts at 0.
     */
    fun play(id: DisplayId) = move(id) { DisplayState.Playing(positionOf(it)) }

    fun pause(id: DisplayId) = move(id) { DisplayState.Paused(positionOf(it)) }

    fun stop(id: DisplayId) = move(id) { DisplayState.Stopped }

    /**
     * Goes to Playing(0) from any state, Stopped included.
     */
    fun restart(id: DisplayId) = move(id) { DisplayState.Playing(0) }

    /**
     * Loads the media again; the player moves the display on from Buffering.
     */
    fun retry(id: DisplayId) = move(id) { DisplayState.Buffering(positionOf(it)) }

    fun seek(id: DisplayId, positionMs: Long) = move(id) { at(it, positionMs) }

    /**
     * From Playing(5000), a delta of -7000 gives -2000, which at clamps to Playing(0).
     */
    fun seekRelative(id: DisplayId, deltaMs: Long) = move(id) { at(it, positionOf(it) + deltaMs) }

    fun setVolume(id: DisplayId, volume: Float) = settings(id) { it.copy(volume = volume) }

    fun setBrightness(id: DisplayId, brightness: Float) = settings(id) { it.copy(brightness = brightness) }

    fun mute(id: DisplayId, muted: Boolean) = settings(id) { it.copy(muted = muted) }

    fun setQuality(id: DisplayId, quality: VideoQuality) = settings(id) { it.copy(quality = quality) }

    fun setAudioTrack(id: DisplayId, trackUrl: String) = settings(id) { it.copy(audioTrack = trackUrl) }

    fun setSubtitleTrack(id: DisplayId, lang: String?) = settings(id) { it.copy(subtitles = lang) }

    /**
     * Updates the stored mode without sending an event.
     */
    fun setMode(id: DisplayId, mode: PlaybackMode) {
        displayService.update(id) { it.copy(mode = mode) }
    }

    private fun settings(id: DisplayId, change: (DisplaySettings) -> DisplaySettings) {
        displayService.update(id) { it.copy(settings = change(it.settings)) }
    }

    /**
     * next may return null to leave the state as it is.
     */
    private fun move(id: DisplayId, next: (DisplayState) -> DisplayState?) = displayService.moveState(id, next)

    /**
     * States without a position count as 0.
     */
    private fun positionOf(state: DisplayState): Long = when (state) {
        is DisplayState.Playing -> state.positionMs
        is DisplayState.Paused -> state.positionMs
        is DisplayState.Buffering -> state.positionMs
        else -> 0
    }

    // Only states with a position can seek; the position never goes below 0.
    private fun at(state: DisplayState, positionMs: Long): DisplayState? {
        // Clamps before the state check, so a negative target lands at 0.
        val position = positionMs.coerceAtLeast(0)
        // Idle, Stopped and Failed give null, which moveState takes as no move: the state is
        // unchanged and no event is sent.
        return when (state) {
            is DisplayState.Playing -> DisplayState.Playing(position)
            is DisplayState.Paused -> DisplayState.Paused(position)
            is DisplayState.Buffering -> DisplayState.Buffering(position)
            else -> null
        }
    }
}
