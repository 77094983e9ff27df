/*
 * Bundles six typed row lists and one PresentDatedata value in a data class, so equals, hashCode
 * and copy compare all seven.
 */
package com.tortanix.android.entity

data class Provisional(
    val fiiCash: ArrayList<FiiCash>,
    val diiCash: ArrayList<DiiCash>,
    val fiiIdxFut: ArrayList<FiiIdxFut>,
    val fiiIdxOpt: ArrayList<FiiIdxOpt>,
    val fiiStkFut: ArrayList<FiiStkFut>,
    val fiiStkOpt: ArrayList<FiiStkOpt>,
    val presentDatedata: PresentDatedata
)
