/*
 * Pairs lists of catergory and source entries; both references are reassignable.
 */
package com.tortanix.android.entity

data class RssCategory(
        var sCategory: List<catergory>,
        var sSource: List<source>
)
