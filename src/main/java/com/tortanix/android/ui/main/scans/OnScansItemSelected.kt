/*
 * Callback for a selection that carries a string tag and a list position.
 */
package com.tortanix.android.ui.main.scans

interface OnScansItemSelected {
    fun onScansItemSelected(tag:String, position: Int)
}
