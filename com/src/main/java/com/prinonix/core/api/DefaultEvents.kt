/*
 * Turns per-display subscriptions into DisplayService listeners: on filters events by class, and
 * lifecycle subscribes a filled handler set. Both register the handle with the session, if there
 * is one, so closing the session ends it too.
 */
package com.prinonix.core.api

import com.prinonix.api.DisplayLifecycle
import com.prinonix.api.display.event.DisplayEvent
import com.prinonix.api.display.event.DisplayEvents
import com.prinonix.api.display.model.property.DisplayId
import com.prinonix.core.services.DisplayService
import java.util.function.Consumer

/**
 * The events of one display. With an owner, each subscription is also closed with the owner.
 */
internal class DefaultEvents(
    private val displayService: DisplayService,
    private val owner: DefaultSession?,
    private val id: DisplayId,
) : DisplayEvents {
    /**
     * isInstance also matches subtypes, so asking for DisplayEvent itself receives every event.
     */
    override fun <T : DisplayEvent> on(type: Class<T>, listener: Consumer<in T>): AutoCloseable =
        subscribe { event -> if (type.isInstance(event)) listener.accept(type.cast(event)) }

    override fun lifecycle(configure: Consumer<DisplayLifecycle>): AutoCloseable {
        val handlers = LifecycleHandlers()
        // configure runs once, before subscribing, so handlers must be registered inside it.
        configure.accept(handlers)
        return subscribe(handlers::dispatch)
    }

    private fun subscribe(listener: (DisplayEvent) -> Unit): AutoCloseable {
        val subscription = displayService.subscribe(id, listener)
        owner?.track(subscription)
        return subscription
    }
}
