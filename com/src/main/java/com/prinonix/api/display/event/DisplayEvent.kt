/*
 * Events DisplayService sends to one display's subscribers after the change they report;
 * DefaultEvents.on picks them by class.
 */
package com.prinonix.api.display.event

import com.prinonix.api.display.model.property.DisplayState
import com.prinonix.api.media.model.DreamMediaException

sealed interface DisplayEvent {
    data class StateChanged(val previous: DisplayState, val current: DisplayState) : DisplayEvent
    data class MediaError(val cause: DreamMediaException) : DisplayEvent

    /**
     * url is empty when the URL was cleared.
     */
    data class UrlChanged(val url: String) : DisplayEvent
    data class CustomDataChanged(val keys: Set<String>) : DisplayEvent
    /**
     * Sent before the display's listeners are dropped, so it is their last event.
     */
    data object Removed : DisplayEvent
}
