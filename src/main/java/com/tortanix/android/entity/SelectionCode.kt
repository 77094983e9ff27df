/*
 * Holds five String fields; ftCode is a String here, unlike the Int FTCode in ScripDetails.
 */
package com.tortanix.android.entity

data class SelectionCode(val ftCode: String, val selectionCode: String, val name: String, val shortName: String, val segment: String)
