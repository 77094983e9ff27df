package com.tortanix.android.ui.main.marketwatch

import android.app.Dialog
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.utils.NetworkCallListener

class MarketWatchActivity : AppCompatActivity(), NetworkCallListener {

    fun showProfileList() {
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        val listNew = dialog.findViewById<View>(R.id.fimmdaPopup) as ListView

        val arrayAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this, R.layout.fimmda_list,
            R.id.fimmda_instruments, m_strProfileNames)
        listNew.adapter = arrayAdapter
        listNew.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                itemView: View?,
                position: Int,
                id: Long
            ) {
                dialog.dismiss()
                val strNewProfileName = parent.getItemAtPosition(position) as String
                val btnProfile = findViewById<View>(R.id.marketwatch_profile_btn) as Button
                btnProfile.text = strNewProfileName
                // The position indexes m_strProfileNames, which is the list the popup was built
                // from.
                m_nCurrentProfileIndex = position
                AppConstants.profileIndex = m_nCurrentProfileIndex
                // A new profile always starts again from the first page.
                AppConstants.selectedPage = "1"
                m_npageIndex = 1

                // Re-send the requests for the rows that were visible before the profile switch
                if (strScripData.size > 0) {

                    // This runs before the profile is replaced below, so the indices, contract
                    // tags and parity flags still belong to the old profile. The range includes
                    // both ends.
                    for (index in m_nFirstVisibleRow..m_nLastVisibleRow) {
                        // Visible rows past the end of the old profile's data are skipped.
                        if (index < m_currentProfileTagData.size) {
                            if (parityPositions[index]) {
                                AppConstants.sendrequest.startStopParityRequest(
                                    m_tagBaseContract[index], m_tagFutureContract[index],
                                    m_tagUSDINR, 1, iCounter
                                )
                            } else {
                                AppConstants.sendrequest.sendRealtimeRequest(
                                    m_currentProfileTagData!!.get(index), 1, 0
                                )
                            }

                        }
                    }
                    m_bProfileChanged = true
                }

                m_strCurrentProfileName = strNewProfileName
                // From here on, the row arrays refer to the new profile. The loaders below size
                // their arrays from m_nCurrentProfileSize, so it must be set first.
                m_currentProfileTagData = AppConstants.profilelist.getProfileDatafromName(
                    m_strCurrentProfileName
                )
                    .getTagData()!!
                m_nCurrentProfileSize = m_currentProfileTagData.size
                AppConstants.SELECT_PROFILE_INDEX = AppConstants.profilelist.getIdFromName(
                    m_strCurrentProfileName
                )

                fillPgCombo()
                m_strSelectedMW = m_sharedPreferences.getString(
                    "THEME",
                    "Paging"
                )

                // The default is "Paging". Any value other than "Paging" or "VScrolling" falls
                // through to the pager.
                if (m_strSelectedMW.equals("Paging")) {
                    loadPage(m_strCurrentProfileName);
                } else if (m_strSelectedMW.equals("VScrolling")) {
                    loadPageWhileScroll(m_strCurrentProfileName);
                } else {
                    mPagerAdapter = ScreenSlidePageAdapter(supportFragmentManager)
                    mPager.adapter = mPagerAdapter
                }

                listNew.adapter =
                    ArrayAdapter(this@MarketWatchActivity, android.R.layout.simple_list_item_1, m_strProfileNames)
            }
        }
        dialog.show()
    }

    fun loadPageWhileScroll(f_strProfileName: String) {

        try {
            // Each row has 14 columns. Only column 0 (description) and column 6 (data key) are
            // filled now; the rest stay blank until updates arrive.
            val l_strScripData = Array(m_nCurrentProfileSize) {arrayOfNulls<String?>(14)}

            try {

                // These arrays are rebuilt on every load and sized to the profile, so entry i
                // lines up with row i.
                m_tagBaseContract =
                    arrayOfNulls(m_currentProfileTagData!!.size)
                m_tagFutureContract =
                    arrayOfNulls(m_currentProfileTagData!!.size)
                iBaseLTP = DoubleArray(m_currentProfileTagData!!.size)
                iFuturePrice = DoubleArray(m_currentProfileTagData!!.size)
                iBasePrice = DoubleArray(m_currentProfileTagData!!.size)
                l_strPrice = arrayOfNulls<String>(m_currentProfileTagData!!.size)

                // Every row starts as non-parity; the loop below marks the parity rows.
                parityPositions = ArrayList(m_currentProfileTagData!!.size)
                for (list in 0 until m_currentProfileTagData!!.size) {
                    parityPositions.add(list, false)
                }

            } catch (e: Exception) {
                // If this fails, the loop still runs with whatever arrays were there before.
                e.printStackTrace()
            }


            for (i in 0..m_nCurrentProfileSize - 1) {
                if (language == "hi") {
                    // A missing Hindi description falls back to the plain one.
                    if (m_currentProfileTagData!!.get(i).strScripDescHindi != null) {
                        l_strScripData[i][0] =
                            m_currentProfileTagData!!.get(i).strScripDescHindi
                    } else {
                        l_strScripData[i][0] = m_currentProfileTagData!!.get(i).strScripDesc
                    }
                } else {
                    l_strScripData[i][0] = m_currentProfileTagData!!.get(i).strScripDesc
                }
                l_strScripData[i][1] = ""
                l_strScripData[i][2] = ""
                l_strScripData[i][3] = ""
                l_strScripData[i][4] = ""
                l_strScripData[i][5] = ""
                l_strScripData[i][6] = m_currentProfileTagData!!.get(i).strKeyOfData
                l_strScripData[i][7] = ""
                l_strScripData[i][8] = ""
                l_strScripData[i][9] = ""
                l_strScripData[i][10] = ""
                l_strScripData[i][11] = ""
                l_strScripData[i][12] = ""
                l_strScripData[i][13] = ""

                // Scrips in this segment are shown with parity data
                if (m_currentProfileTagData!!.get(i).iSegmentId == -132) {
                    processParityRequest(m_currentProfileTagData!!.get(i), i)
                    parityPositions[i] = true
                }
            }

            // This is published only after every row is built. On an exception, the old data and
            // adapter stay in place.
            strScripData = l_strScripData
            scripAdapter = MarketWatchScripAdapter(
                this@MarketWatchActivity, l_strScripData, m_currentProfileTagData!!
            )
            scrip_listview!!.adapter = scripAdapter


        } catch (ex: Exception) {
            println("loadPageWhileScroll $ex")
        }
    }
}
