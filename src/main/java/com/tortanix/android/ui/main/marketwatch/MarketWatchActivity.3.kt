package com.tortanix.android.ui.main.marketwatch

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.ui.main.addscrip.AddScripActivity
import com.tortanix.android.ui.main.addscrip.ListViewAdapter
import com.tortanix.android.utils.NetworkCallListener

// This file is an excerpt of MarketWatchActivity. It holds the page-selection dialog,
// the scroll handling that sends real-time and parity requests, saving of the
// instance state, and the step that adds a scrip for a profile.
// Used here, declared in other parts:
//   val btnPg: Button
//   fun loadPage(f_strProfileName: String)
//   m_strCurrentProfileName
class MarketWatchActivity : AppCompatActivity(), NetworkCallListener {

    lateinit var l_strPg: Array<String>
    private var chkaddflag = false
    private var m_bChkFirstLogin = true
    private var m_nfirstVisibleItem = -1
    private var m_nvisibleItemCount = 0
    private var m_nCurrentProfileIndex = 1

    /**
     * Picking the page already shown does nothing; any other pick updates the button,
     * AppConstants.selectedPage and the page index, then reloads the current profile.
     */
    fun showPage() {
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle("Select")
        mBuilder.setItems(l_strPg) { _, which ->
            if (m_npageIndex == which) {
                return@setItems
            }
            m_npageIndex = which
            btnPg.text = l_strPg[m_npageIndex]
            AppConstants.selectedPage = l_strPg[m_npageIndex]
            loadPage(m_strCurrentProfileName)
        }
        val mDialog = mBuilder.create()
        // The custom adapter is set once the dialog is shown. Clicks still reach the setItems
        // handler by row position, so its rows must follow the order of l_strPg.
        mDialog.setOnShowListener {
            val listView = (it as AlertDialog).listView
            listView.adapter = ListViewAdapter(
                    this,
                    R.layout.custom_list_view_row, l_strPg, 20, 0
            )

        }
        mDialog.show()
    }

    /**
     * Sends flag 1 for rows that left the screen and flag 0 for rows that came into view. Parity
     * rows use startStopParityRequest; all other rows use sendRealtimeRequest.
     */
    fun sendRealReqWhileScroll(
            firstVisibleItem: Int,
            visibleItemCount: Int,
            linearLayoutManager: LinearLayoutManager
    ) {
        try {
            // Nothing is sent while m_nfirstVisibleItem is still -1. This method only changes it
            // after this check.
            if (m_nfirstVisibleItem == -1) return
            if (firstVisibleItem != m_nfirstVisibleItem && !m_bProfileChanged) {
                // The new first row is inside the old range, so only the edges change. With old
                // rows 5..12, new first 8 and last visible 15, rows 5..7 get flag 1 and rows
                // 13..15 get flag 0.
                if (m_nFirstVisibleRow <= firstVisibleItem && firstVisibleItem <= m_nLastVisibleRow) {
                    // rows before the new first item have left the screen
                    val lastVisibleRow = m_nLastVisibleRow
                    m_nLastVisibleRow = firstVisibleItem - 1
                    if (m_currentProfileTagData.size > 0) {
                        for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                            if (parityPositions[i]) AppConstants.sendrequest.startStopParityRequest(
                                    m_tagBaseContract[i],
                                    m_tagFutureContract[i],
                                    m_tagUSDINR,
                                    1,
                                    iCounter,
                            )
                            else AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 1, 0)
                        }
                    }

                    m_nfirstVisibleItem = firstVisibleItem
                    m_nLastVisibleRow = linearLayoutManager.findLastVisibleItemPosition()
                    m_nvisibleItemCount = visibleItemCount
                    // This starts the new range just past the old one, so rows that stayed on
                    // screen are not requested again.
                    m_nFirstVisibleRow = lastVisibleRow + 1
                    if (strScripData != null) {
                        for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                            if (parityPositions[i]) AppConstants.sendrequest.startStopParityRequest(
                                    m_tagBaseContract[i],
                                    m_tagFutureContract[i],
                                    m_tagUSDINR,
                                    0,
                                    iCounter,
                            )
                            else AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 0, 0)
                        }
                    }
                } else {
                    if (m_currentProfileTagData != null) {
                        for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                            if (parityPositions[i]) AppConstants.sendrequest.startStopParityRequest(
                                    m_tagBaseContract[i],
                                    m_tagFutureContract[i],
                                    m_tagUSDINR,
                                    1,
                                    iCounter,
                            )
                            else AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 1, 0)
                        }
                    }

                    m_nFirstVisibleRow = firstVisibleItem
                    m_nfirstVisibleItem = m_nFirstVisibleRow
                    m_nLastVisibleRow = linearLayoutManager.findLastVisibleItemPosition()
                    m_nvisibleItemCount = visibleItemCount
                    if (strScripData.isNotEmpty()) {
                        for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                            if (parityPositions[i]) AppConstants.sendrequest.startStopParityRequest(
                                    m_tagBaseContract[i],
                                    m_tagFutureContract[i],
                                    m_tagUSDINR,
                                    0,
                                    iCounter,
                            )
                            else AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 0, 0)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            println("sendRealReqWhileScroll $e")
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        try {
            super.onSaveInstanceState(savedInstanceState)
            // The page index is also copied to AppConstants.MWpageIndex, which m_npageIndex is
            // first set from.
            savedInstanceState.putLong("ProfileIndex", m_nCurrentProfileIndex.toLong())
            savedInstanceState.putBoolean("OrientationChange", true)
            savedInstanceState.putInt("pageNo", m_npageIndex)
            AppConstants.MWpageIndex = m_npageIndex
        } catch (e: Exception) {
            println("onSaveInstanceState $e")
        }
    }

    private fun showAddScripActivity(f_strProfileName: String) {
        // A null or empty profile name shows a toast and never opens AddScripActivity.
        if (!f_strProfileName.isNullOrEmpty()) {
            chkaddflag = true
            m_bChkFirstLogin = false
            if (f_strProfileName.isNotEmpty()) {
                startActivity(Intent(this, AddScripActivity::class.java)
                        .putExtra("profilename", f_strProfileName)
                        .putExtra("source", "profiles")
                        .putExtra("menu", R.id.add))
            }
        } else {
            Toast.makeText(this, "Please create profile", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * These fields belong to the class, not to one activity instance. They keep their values when
     * the activity is recreated within the same process.
     */
    companion object {
        private var iCounter = 0
        private var m_bProfileChanged = false
        lateinit var m_tagUSDINR: TagData
        lateinit var m_tagBaseContract: Array<TagData>
        lateinit var m_tagFutureContract: Array<TagData>
        lateinit var m_currentProfileTagData: ArrayList<TagData>
        private var strScripData = Array(0) { Array(0) { "" } }
        var m_npageIndex = AppConstants.MWpageIndex
        private var m_nFirstVisibleRow = 0
        private var m_nLastVisibleRow = 0
        private var parityPositions = ArrayList<Boolean>()
    }
}
