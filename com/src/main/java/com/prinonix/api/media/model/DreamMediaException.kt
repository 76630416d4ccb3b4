package com.prinonix.api.media.model

/**
 * Why a display's media could not be loaded or played.
 */
class DreamMediaException(message: String, cause: Throwable? = null) : Exception(message, cause)
