package com.prinonix.api

/**
 * The answer to a command sent through a Display: STALE once the display is gone.
 */
enum class CommandResult { OK, STALE }
