/*
 * Groups nine string fields with a list of TickerTvData entries in one record.
 */
package com.tortanix.android.entity

import java.util.ArrayList

/**
 * tickerTvData is a mutable java.util.ArrayList; copy() shares the same list, and equality
 * compares its elements.
 */
data class TickerTvResponse(val sCategoryName : String,
                            val sVideos : String,
                            val sThumbnail : String,
                            val sVideoId : String,
                            val sUserName : String,
                            val sTitleName : String,
                            val sDescriptionName : String,
                            val nFlag : String,
                            val sYoutubeId : String,
                            val tickerTvData : ArrayList<TickerTvData>)
