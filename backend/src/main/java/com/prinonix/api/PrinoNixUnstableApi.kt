package com.prinonix.api

/**
 * Marks render API that may still change between releases.
 */
@MustBeDocumented
annotation class PrinoNixUnstableApi
