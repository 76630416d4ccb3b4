package com.prinonix.core

import com.prinonix.core.api.DefaultSession
import com.prinonix.core.services.DisplayService
import com.prinonix.core.services.PlaybackService

/**
 * The start that the mod's loader calls: one DisplayService and PlaybackService for the game, and
 * sessions over them for the code that uses the display API.
 */
object PrinoNixCore {
    val displayService = DisplayService()
    val playbackService = PlaybackService(displayService)

    fun openSession(): DefaultSession = DefaultSession(displayService, playbackService)
}
