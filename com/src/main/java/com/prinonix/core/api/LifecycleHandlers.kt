/*
 * Collects lifecycle callbacks into one list per kind and later fans a DisplayEvent out to the
 * matching list. The on methods only append, so an action stays registered for the life of the
 * object, and an action added twice runs twice. dispatch calls actions in registration order.
 * State changes are filtered by state type, and both Failed states and MediaError events reach the
 * same failure callbacks.
 */
package com.prinonix.core.api

import com.prinonix.api.DisplayLifecycle
import com.prinonix.api.display.event.DisplayEvent
import com.prinonix.api.display.model.property.DisplayState
import com.prinonix.api.media.model.DreamMediaException
import java.util.function.Consumer

internal class LifecycleHandlers : DisplayLifecycle {
    private val playing = mutableListOf<Consumer<DisplayState.Playing>>()
    private val paused = mutableListOf<Consumer<DisplayState.Paused>>()
    private val buffering = mutableListOf<Consumer<DisplayState.Buffering>>()
    private val stopped = mutableListOf<Runnable>()
    private val failed = mutableListOf<Consumer<DreamMediaException>>()
    private val urlChanged = mutableListOf<Consumer<String>>()
    private val dataChanged = mutableListOf<Consumer<Set<String>>>()
    private val removed = mutableListOf<Runnable>()

    override fun onPlaying(action: Consumer<DisplayState.Playing>) {
        playing += action
    }

    override fun onPaused(action: Consumer<DisplayState.Paused>) {
        paused += action
    }

    override fun onBuffering(action: Consumer<DisplayState.Buffering>) {
        buffering += action
    }

    override fun onStopped(action: Runnable) {
        stopped += action
    }

    override fun onFailed(action: Consumer<DreamMediaException>) {
        failed += action
    }

    override fun onUrlChanged(action: Consumer<String>) {
        urlChanged += action
    }

    override fun onDataChanged(action: Consumer<Set<String>>) {
        dataChanged += action
    }

    override fun onRemoved(action: Runnable) {
        removed += action
    }

    /**
     * Each event kind maps to exactly one list, and an event with no registered actions does
     * nothing. The state check compares runtime classes, so a StateChanged from Playing to Playing
     * (for example with a new position) notifies nobody, while Paused to Playing runs every
     * playing action with the new state.
     */
    fun dispatch(event: DisplayEvent) {
        when (event) {
            is DisplayEvent.StateChanged -> {
                // Only notify when the kind of state actually changes.
                if (event.previous::class != event.current::class) {
                    // Idle and any other state type fall to the else branch and run no callbacks.
                    // For Failed, only the contained cause is passed on, which is the same
                    // argument type that MediaError events deliver.
                    when (val current = event.current) {
                        is DisplayState.Playing -> playing.forEach { it.accept(current) }
                        is DisplayState.Paused -> paused.forEach { it.accept(current) }
                        is DisplayState.Buffering -> buffering.forEach { it.accept(current) }
                        is DisplayState.Stopped -> stopped.forEach { it.run() }
                        is DisplayState.Failed -> failed.forEach { it.accept(current.cause) }
                        else -> Unit
                    }
                }
            }

            is DisplayEvent.MediaError -> failed.forEach { it.accept(event.cause) }
            is DisplayEvent.UrlChanged -> urlChanged.forEach { it.accept(event.url) }
            is DisplayEvent.CustomDataChanged -> dataChanged.forEach { it.accept(event.keys) }
            is DisplayEvent.Removed -> removed.forEach { it.run() }
        }
    }
}
