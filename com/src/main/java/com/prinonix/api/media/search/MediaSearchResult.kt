package com.prinonix.api.media.search

import com.prinonix.api.media.source.MediaPlatform

/**
 * One result of a media search; fields a source does not know are null or false.
 */
data class MediaSearchResult(
    val url: String,
    val title: String,
    val subtitle: String?,
    val thumbnailUrl: String?,
    val author: String?,
    val durationMs: Long?,
    val viewCount: Long?,
    val uploadedAt: String?,
    val pageUrl: String,
    val playlistId: String?,
    val live: Boolean,
    val playlist: Boolean,
    val platform: MediaPlatform,
    val channelUrl: String?,
    val verified: Boolean,
    val upcoming: Boolean,
)
