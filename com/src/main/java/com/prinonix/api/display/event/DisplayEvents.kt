package com.prinonix.api.display.event

import com.prinonix.api.DisplayLifecycle
import java.util.function.Consumer

/**
 * Subscriptions to one display's events; each lasts until its handle is closed.
 */
interface DisplayEvents {
    fun <T : DisplayEvent> on(type: Class<T>, listener: Consumer<in T>): AutoCloseable
    fun lifecycle(configure: Consumer<DisplayLifecycle>): AutoCloseable
}
