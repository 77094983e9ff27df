/*
 * Gson maps the JSON key stock_search_response onto addScripResponse, typed as AddScripResponseX.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class StockSearchResponse (@SerializedName("stock_search_response")val addScripResponse: AddScripResponseX)
