/*
 * Wraps a single pop-up alert text.
 */
package com.tortanix.android.entity

data class alertResponse(val alertPopUp: String)
