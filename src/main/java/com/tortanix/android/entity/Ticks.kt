/*
 * Immutable tick record: m_nTime and both volumes are Long, m_nLTP through m_nPreviousClose are
 * Double, m_nDivisionFactor is Int, and strDate is text.
 */
package com.tortanix.android.entity

data class Ticks(val m_nTime: Long,
                 val m_nLTP:Double,
                 val m_nOpen:Double,
                 val m_nHigh:Double,
                 val m_nLow:Double,
                 val m_nPreviousClose:Double,
                 val m_nVolume:Long,
                 val strDate: String,
                 val m_nDivisionFactor: Int,
                 val m_nPrevVolume: Long)
