/*
 * Immutable value type of ten string fields describing one ticker TV item.
 */
package com.tortanix.android.entity

/**
 * All fields, even nFlagAll, are non-null Strings; numeric use needs parsing by the caller.
 */
data class TickerTvData(val sCategoryID : String,
                        val sCategory : String,
                        val sVideo : String,
                        val sImage : String,
                        val sIdVideo : String,
                        val snameUser : String,
                        val sTitleID : String,
                        val sDescriptionID : String,
                        val nFlagAll : String,
                        val sYoutubeIdAll : String)
