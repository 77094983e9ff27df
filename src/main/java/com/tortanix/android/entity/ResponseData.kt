/*
 * Holds one news item as eight read-only strings, compared field by field.
 */
package com.tortanix.android.entity

data class ResponseData (
        val sDate : String,
        val sTime : String,
        val sTitle : String,
        val sLink : String,
        val sDesc : String,
        val sKey : String,
        val sSource : String,
        val sCategory : String
)
