/*
 * Wraps the region list, which Gson fills from the region_list_response JSON key.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class RegionDataList(
    @SerializedName("region_list_response")
    val regionListResponse: List<RegionDataObject>
)
