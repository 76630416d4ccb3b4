package com.prinonix.api.render.backend

import com.prinonix.api.PrinoNixUnstableApi

/**
 * Per-frame render data: the partial tick and the camera position.
 */
@PrinoNixUnstableApi
interface RenderContext {
    /**
     * Fraction of a tick elapsed since the last tick, for interpolation.
     */
    val tickDelta: Float

    val cameraX: Double
    val cameraY: Double
    val cameraZ: Double
}
