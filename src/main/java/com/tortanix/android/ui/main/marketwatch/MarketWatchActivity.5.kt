package com.tortanix.android.ui.main.marketwatch

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.utils.NetworkCallListener

class MarketWatchActivity : AppCompatActivity(), NetworkCallListener {

	lateinit var m_strProfileNames: Array<String?>

	companion object {

		private var m_nCurrentProfileSize: Int = 1

		lateinit var m_tagUSDINR: TagData
		lateinit var m_tagBaseContract: Array<TagData?>
		lateinit var m_tagFutureContract: Array<TagData?>
		lateinit var iBaseLTP: DoubleArray
		lateinit var iFuturePrice: DoubleArray
		lateinit var iBasePrice: DoubleArray
		lateinit var l_strPrice: Array<String?>

		private var parityPositions = ArrayList<Boolean>()

		lateinit var m_currentProfileTagData: ArrayList<TagData>

		private var m_nFirstVisibleRow = 0
		private var m_nLastVisibleRow = 0

		private var m_nNoOfRows = AppConstants.iNoOfScripsPerPageInMW
		var m_npageIndex = AppConstants.MWpageIndex

		private var m_bProfileChanged = false
		private var strScripData: Array<Array<String?>> = arrayOf()

		lateinit var scrip_listview: RecyclerView
		lateinit var scripAdapter: MarketWatchScripAdapter

		private var iCounter = 0

		var language = "en"
	}

	fun loadPage(f_strProfileName: String) {
		try {
			if (AppConstants.chkremoveflag == true) {
				AppConstants.chkremoveflag = false
				m_nFirstVisibleRow = m_npageIndex * m_nNoOfRows
				// Clamp the window to the profile's last row, e.g. 10 rows per page, page 2, 25
				// scrips: first row 20, last row min(29, 24) = 24; an empty profile gives last row
				// -1, so no rows.
				m_nLastVisibleRow = if (m_nFirstVisibleRow + m_nNoOfRows - 1 > m_nCurrentProfileSize - 1) m_nCurrentProfileSize - 1 else m_nFirstVisibleRow + m_nNoOfRows - 1
				for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
					// Requests for the rows being left are sent with 1 before the arrays below are
					// reallocated, because the parity call reads the old contract tags.
					if (parityPositions[i] == true) { // Parity request -> Handle Differently
						AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract[i], m_tagFutureContract[i], m_tagUSDINR, 1, iCounter)
					} else { // Regular Realtime request
						AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 1, 0)
					}
				}
			} else {
				// Without the remove flag, the previous window is reused, and only if a page was
				// already loaded and the profile did not change.
				if (strScripData.size > 0) {
					if (m_bProfileChanged == false) {
						for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
							if (parityPositions[i] == true) { // Parity request -> Handle Differently
								AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract[i], m_tagFutureContract[i], m_tagUSDINR, 1, iCounter)
							} else { // Regular Realtime request
								AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 1, 0)
							}
						}
					}
				}
			}
			m_bProfileChanged = false

			m_nFirstVisibleRow = m_npageIndex * m_nNoOfRows
			m_nLastVisibleRow = if (m_nFirstVisibleRow + m_nNoOfRows - 1 > m_nCurrentProfileSize - 1) m_nCurrentProfileSize - 1 else m_nFirstVisibleRow + m_nNoOfRows - 1

			try {
				m_tagBaseContract = arrayOfNulls(m_currentProfileTagData.size)
				m_tagFutureContract = arrayOfNulls(m_currentProfileTagData.size)

				iBaseLTP = DoubleArray(m_currentProfileTagData.size)
				iFuturePrice = DoubleArray(m_currentProfileTagData.size)
				iBasePrice = DoubleArray(m_currentProfileTagData.size)
				l_strPrice = arrayOfNulls(m_currentProfileTagData.size)
				parityPositions = ArrayList(m_currentProfileTagData.size)
				// Every row starts as non-parity; only visible rows are checked and flagged below.
				for (i in m_currentProfileTagData.indices) parityPositions.add(i, false)
			} catch (e1: Exception) {
				e1.printStackTrace()
			}

			m_tagUSDINR = TagData()
			m_tagUSDINR.ExtractData("17", "1", "6069:USDINRCOMP:0^4^USDINRCOMP")

			// One row of 14 string columns per visible scrip, in display order.
			val tempScripsDataList = Array(m_nLastVisibleRow - m_nFirstVisibleRow + 1) { arrayOfNulls<String>(14) }
			var nCounter = 0
			for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
				// Use the Hindi description only when it exists; otherwise fall back to the
				// default one.
				if (language == "hi" && m_currentProfileTagData[i].strScripDescHindi != null) {
					tempScripsDataList[nCounter][0] = m_currentProfileTagData[i].strScripDescHindi
				} else
					tempScripsDataList[nCounter][0] = m_currentProfileTagData[i].strScripDesc
				tempScripsDataList[nCounter][1] = ""      //Covered Order
				tempScripsDataList[nCounter][2] = ""      // Book Profit
				tempScripsDataList[nCounter][3] = ""      //placeholder
				tempScripsDataList[nCounter][4] = ""      // Current Position
				tempScripsDataList[nCounter][5] = ""      // Average Buy Price
				tempScripsDataList[nCounter][6] = m_currentProfileTagData[i].strKeyOfData
				tempScripsDataList[nCounter][7] = ""      //Change
				tempScripsDataList[nCounter][8] = ""      //Open
				tempScripsDataList[nCounter][9] = ""      //Low
				tempScripsDataList[nCounter][10] = ""    //High

				tempScripsDataList[nCounter][11] = ""   //Buy Price
				tempScripsDataList[nCounter][12] = ""   //Sell Price
				tempScripsDataList[nCounter][13] = ""   //Ltq -> LTT

				// Segment -132 rows go through the parity request path instead of the plain
				// realtime request.
				if (m_currentProfileTagData[i].iSegmentId == -132) {
					processParityRequest(m_currentProfileTagData[i], i)
					parityPositions[i] = true
				}
				nCounter++
			}

			strScripData = tempScripsDataList

			scripAdapter = MarketWatchScripAdapter(this@MarketWatchActivity, strScripData, m_currentProfileTagData)
			scrip_listview.setAdapter(scripAdapter)

			if (strScripData.size > 0) {
				for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
					if (parityPositions[i] == true) { // Parity request -> Handle Differently
						// Same requests as the earlier loops, sent with 0, for the rows now shown.
						AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract[i], m_tagFutureContract[i], m_tagUSDINR, 0, iCounter)
					} else { // Regular Realtime request
						AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 0, 0)
					}
				}
			}

		} catch (e: Exception) {
			// Failures are only printed, so the page may be left half-updated.
			println("loadPage $e")
		}
	}

	private fun getDefaultProfileIndex(): Int {
		try {
			val nSize = m_strProfileNames.size
			// Default is -1 when no id is stored; no match or any exception returns index 0.
			AppConstants.DEFUALT_PROFILE_INDEX = m_sharedPreferences.getInt("default_profile_id", -1)
			for (i in 0 until nSize) {
				if (AppConstants.DEFUALT_PROFILE_INDEX == AppConstants.profilelist.getIdFromName(m_strProfileNames[i])) {
					return i
				}
			}
		} catch (ignored: Exception) {
		}
		return 0
	}

	lateinit var m_sharedPreferences: SharedPreferences
}
