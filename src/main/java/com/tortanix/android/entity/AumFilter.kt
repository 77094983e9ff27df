/*
 * Holds a list of date strings used as a filter value.
 */
package com.tortanix.android.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * Being Serializable lets the whole list pass through Java serialization.
 */
data class AumFilter(
    val aumFilterDate: ArrayList<String>
) : Serializable
