/*
 * Holds the chosen underlying and source values; both lists can be swapped or edited in place.
 */
package com.tortanix.android.entity

import java.util.ArrayList

data class BullionFilter(
    var underlying: ArrayList<String>,
    var source: ArrayList<String>,
)
