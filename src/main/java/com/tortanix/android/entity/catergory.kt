/*
 * Wraps one category string.
 */
package com.tortanix.android.entity

data class catergory(var sCategory: String)
