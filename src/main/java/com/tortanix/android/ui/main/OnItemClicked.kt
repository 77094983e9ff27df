/*
 * Both menu adapters pass the tapped icon's drawable resource id, not a position.
 */
package com.tortanix.android.ui.main

interface OnItemClicked {
   fun onItemClick(position : Int)
}
