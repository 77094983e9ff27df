/*
 * Holds one deal as strings in a data class.
 */
package com.tortanix.android.entity

/**
 * Only viewType and fragmentType are var, so they can be reassigned after construction.
 */
data class DealsResponse(
    val ftCode: String,
    val date: String,
    val name: String,
    val transaction: String,
    val tradedQuantity: String,
    val tranctionDate: String,
    val percentage: String,
    var viewType: String,
    var fragmentType: String
)
