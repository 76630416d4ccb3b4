package com.prinonix.api.playback.model

/**
 * LOCAL plays for each viewer on their own; SYNCED keeps all viewers at one position.
 */
enum class PlaybackMode { LOCAL, SYNCED }
