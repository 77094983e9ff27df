/*
 * Carries the paging and result fields of the add_scrip_response object, with the JSON key
 * error_response mapped to errorString.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field is a String, so callers must turn pageNo, maxPageNo and noOfRecordsLeft into numbers
 * before comparing pages.
 */
data class AddScripResponseX (

    @SerializedName("current_page_no") val pageNo : String,
    @SerializedName("max_page_no") val maxPageNo : String,
    @SerializedName("no_of_records_left") val noOfRecordsLeft : String,
    @SerializedName("default_profile_id") val profileID : String,
    @SerializedName("symbol_response") val symbolResponse : String,
    @SerializedName("error_response") val errorString : String,
    @SerializedName("profile_response") val profile : String,
    @SerializedName("max_lut") val maxLut : String
)
