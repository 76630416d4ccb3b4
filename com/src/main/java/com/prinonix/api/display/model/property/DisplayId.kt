/*
 * Wraps the number DisplayService.register hands out, starting at 1.
 */
package com.prinonix.api.display.model.property

data class DisplayId(val value: Int)
