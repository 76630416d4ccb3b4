package com.prinonix.core.services

import com.prinonix.api.display.event.DisplayEvent
import com.prinonix.api.display.model.DisplayInfo
import com.prinonix.api.display.model.property.DisplayId
import com.prinonix.api.display.model.property.DisplayState
import com.prinonix.api.media.model.DreamMediaException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds the displays and tells each display's subscribers what happens to it. Events are delivered
 * in the calling thread, after the change they report.
 */
class DisplayService {
    private val displays = ConcurrentHashMap<DisplayId, DisplayInfo>()
    private val listeners = ConcurrentHashMap<DisplayId, CopyOnWriteArrayList<(DisplayEvent) -> Unit>>()
    private val nextId = AtomicInteger()

    fun getDisplay(id: DisplayId): DisplayInfo? = displays[id]

    /**
     * Called by the world when it places a display.
     */
    fun register(): DisplayId {
        val id = DisplayId(nextId.incrementAndGet())
        displays[id] = DisplayInfo(id)
        return id
    }

    fun setUrl(id: DisplayId, url: String?, lang: String?) {
        if (update(id) { it.copy(url = url, lang = lang) }) emit(id, DisplayEvent.UrlChanged(url.orEmpty()))
    }

    fun delete(id: DisplayId) {
        if (displays.remove(id) == null) return
        emit(id, DisplayEvent.Removed)
        listeners.remove(id)
    }

    fun report(id: DisplayId) {
        update(id) { it.copy(reported = true) }
    }

    /**
     * Replaces the display's custom data and reports the keys whose values changed.
     */
    fun setCustomData(id: DisplayId, data: Map<String, String>) {
        var previous: Map<String, String>? = null
        update(id) { previous = it.customData; it.copy(customData = data.toMap()) }
        val old = previous ?: return
        val changed = (old.keys + data.keys).filterTo(mutableSetOf()) { old[it] != data[it] }
        if (changed.isNotEmpty()) emit(id, DisplayEvent.CustomDataChanged(changed))
    }

    fun setState(id: DisplayId, state: DisplayState) = moveState(id) { state }

    /**
     * Moves the display from its state to what next gives for it, in one step; null leaves it.
     */
    fun moveState(id: DisplayId, next: (DisplayState) -> DisplayState?) {
        var moved: DisplayEvent.StateChanged? = null
        update(id) { info ->
            val state = next(info.state) ?: return@update info
            moved = DisplayEvent.StateChanged(info.state, state)
            info.copy(state = state)
        }
        moved?.let { emit(id, it) }
    }

    /**
     * Called by the media player when the display's media fails.
     */
    fun raiseError(id: DisplayId, cause: DreamMediaException) {
        if (getDisplay(id) != null) emit(id, DisplayEvent.MediaError(cause))
    }

    fun subscribe(id: DisplayId, listener: (DisplayEvent) -> Unit): AutoCloseable {
        val list = listeners.computeIfAbsent(id) { CopyOnWriteArrayList() }
        list += listener
        return AutoCloseable { list -= listener }
    }

    /**
     * Applies change to the display; false when there is no such display.
     */
    fun update(id: DisplayId, change: (DisplayInfo) -> DisplayInfo): Boolean =
        displays.computeIfPresent(id) { _, info -> change(info) } != null

    private fun emit(id: DisplayId, event: DisplayEvent) {
        listeners[id]?.forEach { it(event) }
    }
}
