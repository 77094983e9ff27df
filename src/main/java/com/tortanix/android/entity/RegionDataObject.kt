package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

/**
 * One region of the world-indices popup list (element of RegionDataList.regionListResponse and of
 * IndicesService.fetchPopupList). regionId is the 1-based code sent back as the segment by
 * regionWiseData ("1" is US); regionName is the label shown in the popup.
 */
data class RegionDataObject(
    @SerializedName("region_id")
    val regionId: String,
    @SerializedName("region_name")
    val regionName: String
)
