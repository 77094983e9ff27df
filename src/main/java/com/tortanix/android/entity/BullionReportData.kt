package com.tortanix.android.entity

/*
* Entity Pojo class of retriving Bullion Report data
*/
data class BullionReportData (
    var pageNo: String,
    var FTCode:String,
    var Description: String,
    var Symbol: String,
    var Location:String,
    var Units: String,
    var Underlying: String,
    var Source: String,
    var BestBuyPrice:String,
    var BestSellPrice:String,
    var LastTradedPrice:String,
    var PreviousClosePrice:String,
    var NetChange:String,
    var PercentChange:String,
    var OpenPrice:String,
    var HighPrice:String,
    var LowPrice:String
)
