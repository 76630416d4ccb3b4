/*
 * Each call registers what to run when the display reaches that moment; DefaultEvents.lifecycle
 * collects them before it subscribes, so callbacks belong inside configure.
 */
package com.prinonix.api

import com.prinonix.api.display.model.property.DisplayState
import com.prinonix.api.media.model.DreamMediaException
import java.util.function.Consumer

/**
 * Callbacks for the moments of a display's life.
 */
interface DisplayLifecycle {
    fun onPlaying(action: Consumer<DisplayState.Playing>)
    fun onPaused(action: Consumer<DisplayState.Paused>)
    fun onBuffering(action: Consumer<DisplayState.Buffering>)
    fun onStopped(action: Runnable)
    fun onFailed(action: Consumer<DreamMediaException>)
    fun onUrlChanged(action: Consumer<String>)
    /**
     * Gets the keys whose values were changed, added or removed.
     */
    fun onDataChanged(action: Consumer<Set<String>>)
    fun onRemoved(action: Runnable)
}
