/*
 * Declares a callback that receives a string tag for a selected item.
 */
package com.tortanix.android.ui.main.corporateFundamental

interface OnCorporateFundamentalItemSelected {

    fun onItemSelected(tag:String)
}
