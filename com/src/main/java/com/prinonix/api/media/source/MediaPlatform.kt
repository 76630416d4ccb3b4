/*
 * Where a search result comes from; OTHER is the only value.
 */
package com.prinonix.api.media.source

enum class MediaPlatform { OTHER }
