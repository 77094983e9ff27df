/*
 * Wraps a reassignable list of ResponseData items with a timeStamp string.
 */
package com.tortanix.android.entity

data class RssNewsResponse(
        var responseData: List<ResponseData>,
        var timeStamp: String
)
