/*
 * Groups three ArrayList fields; val fixes only the references, so the lists themselves stay
 * mutable.
 */
package com.tortanix.android.entity

import java.util.ArrayList

data class Holders(val holdersDateList: ArrayList<HoldersDateList>,
                   val promoters: ArrayList<Promoters>, val publicHolders: ArrayList<PublicHolders>
)
