/*
 * Callback for a list selection that carries a string tag and a position.
 */
package com.tortanix.android.ui.main.scans

interface OnScansListItemSelected {
    fun onScansListItemSelected(tag:String, position: Int)
}
