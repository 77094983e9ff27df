/*
 * Wraps one source string.
 */
package com.tortanix.android.entity

data class source(var sSource: String)
