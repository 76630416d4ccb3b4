package com.prinonix.api.display.data

/**
 * A read-only view of the strings a display carries for its owner.
 */
interface DisplayCustomData {
    operator fun get(key: String): String?
    val keys: Set<String>
}

/**
 * Reads the map from source on every access.
 */
class MapCustomData(private val source: () -> Map<String, String>) : DisplayCustomData {
    override fun get(key: String): String? = source()[key]
    override val keys: Set<String> get() = source().keys
    override fun toString(): String = source().toString()
}
