/*
 * Holds a profile's chart study settings, keeping numeric parameters such as period and percent as
 * strings.
 */
package com.tortanix.android.entity

data class ChartEntity(
    val profileName: String,
    val profileId: Int,
    val userId: String,
    var study: String,
    val indicator: String,
    val formula: String,
    val period: String,
    val multiplier: String,
    val shortPeriod: String,
    val longPeriod: String,
    val percent: String,
    val price_one: String,
    val price_two: String,
    val indexType: String
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; stays -1 until assigned.
     */
    var indexInResponse = -1
}
