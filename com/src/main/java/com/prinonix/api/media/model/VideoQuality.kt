/*
 * The picture qualities a display takes; DisplaySettings starts at Auto.
 */
package com.prinonix.api.media.model

enum class VideoQuality { Auto, P360, P480, P720, P1080 }
