/*
 * A snapshot of one display as DisplayService keeps it; each change stores a new copy, so an
 * instance read earlier keeps its old values.
 */
package com.prinonix.api.display.model

import com.prinonix.api.display.model.property.DisplayId
import com.prinonix.api.display.model.property.DisplayState
import com.prinonix.api.media.model.VideoQuality
import com.prinonix.api.playback.model.PlaybackMode

/**
 * What is known of one display at a moment.
 */
data class DisplayInfo(
    val id: DisplayId,
    val url: String? = null,
    val state: DisplayState = DisplayState.Idle,
    val settings: DisplaySettings = DisplaySettings(),
    val lang: String? = null,
    val mode: PlaybackMode = PlaybackMode.LOCAL,
    val customData: Map<String, String> = emptyMap(),
    val reported: Boolean = false,
)

/**
 * A new display plays at full volume and brightness, unmuted, at Auto quality; PlaybackService
 * changes one field per copy.
 */
data class DisplaySettings(
    val volume: Float = 1f,
    val brightness: Float = 1f,
    val muted: Boolean = false,
    val quality: VideoQuality = VideoQuality.Auto,
    val audioTrack: String? = null,
    val subtitles: String? = null,
)
