/*
 * Collects the subscriptions made through its displays so close() ends them together; each display
 * call builds a new LiveDisplay.
 */
package com.prinonix.core.api

import com.prinonix.api.Display
import com.prinonix.api.display.model.property.DisplayId
import com.prinonix.core.services.DisplayService
import com.prinonix.core.services.PlaybackService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands out Display handles; close() ends every subscription made through them.
 */
class DefaultSession internal constructor(
    private val displayService: DisplayService,
    private val playbackService: PlaybackService,
) : AutoCloseable {
    /**
     * Copy-on-write lets close iterate while other threads add subscriptions.
     */
    private val subscriptions = CopyOnWriteArrayList<AutoCloseable>()

    fun display(id: DisplayId): Display = LiveDisplay(id, displayService, playbackService, this)

    internal fun track(subscription: AutoCloseable) {
        subscriptions += subscription
    }

    override fun close() {
        subscriptions.forEach(AutoCloseable::close)
        // Cleared after closing, so a second close does no repeat work.
        subscriptions.clear()
    }
}
