package com.tortanix.android.ui.main.marketwatch

import android.content.Context
import android.content.SharedPreferences
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.utils.NetworkCallListener

// This file shows part 9 of 11 of the MarketWatchActivity class. It covers resuming the
// screen and reloading its profile data, the font size popup, and reconnecting the feed.
// Members used here but declared in other parts:
//   private fun processParityRequest(scripData: TagData, i: Int)
//   fun loadPageWhileScroll(f_strProfileName: String)
//   fun loadPage(f_strProfileName: String)
//   private fun fillPgCombo()
//   inner class ScreenSlidePageAdapter : FragmentPagerAdapter
//   companion property scripAdapter
class MarketWatchActivity : AppCompatActivity(), NetworkCallListener {

    var m_strSelectedMW: String = "Paging"
    lateinit var btnOrientation: Button
    lateinit var m_strSelectedColor: String
    var fineness : String? = null
    internal var fontPopup: PopupWindow? = null
    internal var fontshown : Boolean = false
    lateinit var m_sharedPreferences: SharedPreferences
    private var bank_cost_gold: String? = null
    private var bank_cost_silver: String? = null
    private var cif_gold: String? = null
    private var cif_silver: String? = null
    private var cust_duty_gold: String? = null
    private var cust_duty_silver: String? = null
    private var chkaddflag: Boolean = false
    private var m_bSavedInstanceState: Boolean = false
    private var m_bChkFirstLogin = true

    companion object {
        lateinit var m_currentProfileTagData: ArrayList<TagData>
        internal lateinit var scrip_listview: RecyclerView
        lateinit var iBaseLTP: DoubleArray
        lateinit var iFuturePrice: DoubleArray
        lateinit var iBasePrice: DoubleArray
        private var iCounter: Int = 0
        lateinit var l_strPrice: Array<String?>
        lateinit var m_tagBaseContract: Array<TagData?>
        lateinit var m_tagFutureContract: Array<TagData?>
        lateinit var m_tagUSDINR: TagData
        lateinit var mPager: ViewPager
        lateinit var mPagerAdapter: ScreenSlidePageAdapter
        var m_nLastVisibleRow = 0
        var m_nFirstVisibleRow = 0
        private var m_nCurrentProfileSize = 1
        private var m_strCurrentProfileName = "PROFILE"
        private var parityPositions = ArrayList<Boolean>()
    }

    override fun onResume() {
        // Any exception here, including an unset lateinit, is only printed, and the rest of the
        // resume steps are skipped.
        try {
            super.onResume()
            AppConstants.MarketWatchCallingActivity ="Marketwatch"
            m_tagUSDINR = TagData()
            m_tagUSDINR.ExtractData(
                "17",
                "1",
                "6069:USDINRCOMP:0^4^USDINRCOMP"
            )
            // Each value stays null if it was never saved.
            cif_silver = m_sharedPreferences.getString("STR_PREF_CIF_SILVER", null)
            bank_cost_silver = m_sharedPreferences.getString("STR_PREF_BANK_COST_SILVER", null)
            cust_duty_silver = m_sharedPreferences.getString("STR_PREF_CUST_DUTY_SILVER", null)
            cif_gold = m_sharedPreferences.getString("STR_PREF_CIF_GOLD", null)
            bank_cost_gold = m_sharedPreferences.getString("STR_PREF_BANK_COST_GOLD", null)
            cust_duty_gold = m_sharedPreferences.getString("STR_PREF_CUST_DUTY_GOLD", null)
            fineness= m_sharedPreferences.getString("STR_PREF_FINENESS", null)
            // Only the first instance to resume registers itself; a later one leaves the existing
            // reference in place.
            if(MVMConstants.marketwatch==null){
                MVMConstants.marketwatch = this
            }
            // One-shot reset to the first page, cleared so later resumes keep the current page.
            if (m_bSavedInstanceState) {
                mPager.currentItem = 0
                m_bSavedInstanceState = false
            }

            // One-shot reload: the flag is cleared first, then the profile is read again from
            // profilelist and the view is rebuilt for the selected mode.
            if (chkaddflag) {
                chkaddflag = false
                m_currentProfileTagData =
                    AppConstants.profilelist.getProfileDatafromName(m_strCurrentProfileName)
                        .tagData
                m_nCurrentProfileSize = m_currentProfileTagData.size
                if (m_strSelectedMW == "Paging") {
                    fillPgCombo()
                    loadPage(m_strCurrentProfileName)
                } else if (m_strSelectedMW == "VScrolling") {
                    loadPageWhileScroll(m_strCurrentProfileName)
                } else {
                    // The adapter is cleared before the new one is set, so the pager drops its old
                    // pages.
                    mPager.adapter = null
                    mPagerAdapter = ScreenSlidePageAdapter(supportFragmentManager)
                    mPager.adapter = mPagerAdapter
                }
            }

            if (m_strSelectedColor == "Black") {
                scrip_listview.setBackgroundColor(
                    resources.getColor(R.color.secondaryColor))
                val idxlistview =
                    findViewById<RecyclerView>(R.id.marketwatch_index_listview)
                idxlistview.setBackgroundColor(
                    resources.getColor(R.color.secondaryColor)
                )
            } else {
                scrip_listview.setBackgroundColor(resources.getColor(R.color.white))
                val idxlistview =
                    findViewById<RecyclerView>(R.id.marketwatch_index_listview)
                idxlistview.setBackgroundColor(resources.getColor(R.color.white))
            }

            AppConstants.iCurrentPage = 5
            AppConstants.sendrequest.startStopIndexRequest(0)
            // On the first login this resubscription step is skipped.
            if (!m_bChkFirstLogin) {
                // The per-row arrays are rebuilt on every resume, sized to the current profile, so
                // values from the earlier profile are dropped.
                if (m_currentProfileTagData.size > 0) {
                    m_tagBaseContract = arrayOfNulls<TagData>(m_currentProfileTagData.size)
                    m_tagFutureContract = arrayOfNulls<TagData>(m_currentProfileTagData.size)
                    iBaseLTP = DoubleArray(m_currentProfileTagData.size)
                    iFuturePrice = DoubleArray(m_currentProfileTagData.size)
                    iBasePrice = DoubleArray(m_currentProfileTagData.size)
                    l_strPrice = arrayOfNulls<String>(m_currentProfileTagData.size)
                    parityPositions = ArrayList<Boolean>(m_currentProfileTagData.size)
                    // The capacity constructor leaves the list empty, so it is filled with false
                    // to give it one entry per row; without this, the indexed writes below would
                    // throw.
                    for (i in 0 until m_currentProfileTagData.size) {
                        parityPositions.add(i,false)
                    }
                    // Only rows from m_nFirstVisibleRow to m_nLastVisibleRow inclusive get a feed
                    // request. Both must lie inside the profile list, since an index past its end
                    // aborts the rest of onResume through the catch.
                    var iRow = m_nFirstVisibleRow

                    while (iRow <= m_nLastVisibleRow) {

                        val iSegmentId = m_currentProfileTagData[iRow].iSegmentId
                        // Rows with segment id -132 are parity rows. processParityRequest runs
                        // before the request because startStopParityRequest reads
                        // m_tagBaseContract[iRow] and m_tagFutureContract[iRow], which are null
                        // right after the reallocation above.
                        if (iSegmentId == -132) {
                            processParityRequest(m_currentProfileTagData[iRow], iRow)
                            parityPositions[iRow] = true
                            AppConstants.sendrequest.startStopParityRequest(
                                m_tagBaseContract[iRow],
                                m_tagFutureContract[iRow],
                                m_tagUSDINR, 0, iCounter
                            )
                            parityPositions[iRow] = true
                        } else {
                            AppConstants.sendrequest.sendRealtimeRequest(
                                m_currentProfileTagData[iRow],
                                0, 0
                            )

                        }

                        iRow++
                    }
                }
            }
        } catch (e: Exception) {
            println("onResume $e")
        }
    }

    private fun showFontPanel() {
        // This guard keeps a second popup from opening; only the Close and Reset buttons clear it.
        if(!fontshown) {
            fontshown = true
            val f_LayoutInflater: LayoutInflater = this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            val f_View = f_LayoutInflater.inflate(R.layout.fontsettings, null)

            val seekbar = f_View.findViewById<View>(R.id.fontsettings_seekbar) as SeekBar
            // The seek bar position is the font size minus 11
            seekbar.progress = AppConstants.MARKETWATCH_FONT_SIZE - 11
            seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Progress 5 gives font size 16. Reassigning the adapter makes every row bind
                    // again at the new size.
                    AppConstants.MARKETWATCH_FONT_SIZE = seekbar.progress + 11
                    scrip_listview.adapter = null
                    scrip_listview.adapter = scripAdapter
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
            val reset = f_View.findViewById<View>(R.id.fontsettings_reset_btn) as Button
            val close = f_View.findViewById<View>(R.id.fontsettings_save_btn) as Button
            val tv = f_View.findViewById<View>(R.id.fontsettings_tv) as TextView
            reset.text = "Reset"
            close.text = "Close"
            tv.text = "Font Size"
            close.setOnClickListener {
                fontshown = false
                fontPopup!!.dismiss()
                val editor =
                    getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE).edit()
                editor.putInt("FONTSIZE", AppConstants.MARKETWATCH_FONT_SIZE)
                // commit writes synchronously, so FONTSIZE is stored before the handler returns.
                editor.commit()
            }
            reset.setOnClickListener {
                // Reset sets 16, which puts the seek bar at 5, redraws the list, closes the popup
                // and stores the value.
                AppConstants.MARKETWATCH_FONT_SIZE = 16
                seekbar.progress = AppConstants.MARKETWATCH_FONT_SIZE - 11
                scrip_listview.adapter = null
                scrip_listview.adapter = scripAdapter
                (scrip_listview.adapter as MarketWatchScripAdapter).notifyDataSetChanged()
                fontshown = false
                fontPopup!!.dismiss()
                val editor =
                    getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE).edit()
                editor.putInt("FONTSIZE", AppConstants.MARKETWATCH_FONT_SIZE)
                editor.commit()
            }
            // Size is 700 by 400 pixels, placed at the bottom of the window that holds
            // btnOrientation, 70 pixels up.
            fontPopup = PopupWindow(f_View, 700, 400)
            fontPopup!!.contentView = f_View
            fontPopup!!.animationStyle = android.R.style.Animation_Translucent
            fontPopup!!.showAtLocation(btnOrientation, Gravity.BOTTOM, 0, 70)
        }
    }
    private fun reconnectMarketWatch(){
        // The current connection is closed before the new server address is set.
        AppConstants.cInfofeedmain.CloseConnection()
        setIPAndPort(AppConstants.bUnified)
    }

    private fun setIPAndPort(f_bUnified: Boolean) {
        try {
            // iUnified is "2" for the unified feed and "1" otherwise, set together with the
            // matching host and port.
            if (f_bUnified) {
                AppConstants.iUnified = "2"
                AppConstants.cInfofeedmain.setServerIPPort("unified.feedhost.example", 443)
            } else {
                AppConstants.iUnified = "1"
                AppConstants.cInfofeedmain.setServerIPPort("classic.feedhost.example", 7778)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
