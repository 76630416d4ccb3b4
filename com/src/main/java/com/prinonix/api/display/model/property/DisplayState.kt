package com.prinonix.api.display.model.property

import com.prinonix.api.media.model.DreamMediaException

/**
 * Where a display's playback stands; the states that play carry the position in ms.
 */
sealed interface DisplayState {
    data object Idle : DisplayState
    data class Playing(val positionMs: Long) : DisplayState
    data class Paused(val positionMs: Long) : DisplayState
    data class Buffering(val positionMs: Long) : DisplayState
    data object Stopped : DisplayState
    data class Failed(val cause: DreamMediaException) : DisplayState
}
