/*
 * Mutable delivery record whose fields all default to empty strings.
 */
package com.tortanix.android.entity

/**
 * Because every field has a default, DeliveryData() needs no arguments.
 */
data class DeliveryData(
    var ftCode: String = "",
    var date: String = "",
    var deliveryQty: String = "",
    var tradingQty: String = "",
    var percentChg: String = "",
    var value1: String = "",
    var value2: String = "",
    var value3: String = ""
)
