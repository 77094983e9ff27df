/*
 * Routes one tap on the add button by the fragment's menu and state. In the "Chart" menu with a
 * global search result, it checks the PMS scrip limit, duplicates in the profile named by
 * AppConstants.STR_PROFILE_NAME and that profile's size limit, then asks the view model to add a
 * $-joined key list. Otherwise in "Chart" it opens ChartTestActivity for the first selected row.
 * "PMS" calls addToPortfolio below the scrip limit, and every other menu calls addToProfile. State
 * is read from the fragment and from AppConstants globals, and some of those globals are written
 * before the handler leaves.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import com.android.rhine.ext.livedata.map
import com.android.rhine.ext.livedata.toReactiveStream
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.db.ProfileClass
import com.tortanix.android.ui.main.charts.ChartTestActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer

/**
 * Click handler of the add button of [AddScripFragment]: depending on the menu it adds the
 * global search result to a profile, opens the chart, adds to the portfolio or adds to the profile.
 */
internal class AddScripClick(
    private val fragment: AddScripFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (fragment.menu == "Chart") {
            if (fragment.globFlag == "glob") {
                // The test is >=, so with a limit of 10 a count of 10 already blocks the add.
                if (fragment.PMSScripCount >= AppConstants.noOfScripsPerPMSProfile) {
                    val context: Context? = fragment.context
                    Toast.makeText(context, "Cannot add to profile. Max scrip count reached.", Toast.LENGTH_SHORT).show()
                } else {
                    // profileName is set before any of the checks below, so it stays changed even
                    // when a later check returns early.
                    fragment.profileName = fragment.selectedCategory
                    val selectedGlobalSripSize: Int = AppConstants.selectedGlobalSrip.size
                    // parseInt runs outside any try, so a non-numeric segId or instId makes
                    // onClick throw.
                    val segmentId: Int = Integer.parseInt(AppConstants.globalSearchItem.segId)
                    val instrumentId: Int = Integer.parseInt(AppConstants.globalSearchItem.instId)
                    var searchStr = ""
                    // With no selection nothing is sent.
                    if (selectedGlobalSripSize <= 0) {
                        val context2: Context? = fragment.context
                        Toast.makeText(context2, "Please select scrip", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Duplicates and the size limit are checked only when the profile exists; with
                    // no such profile every selection is appended unchecked in the else branch.
                    val profileDataFromName: ProfileClass? = AppConstants.profilelist.getProfileDatafromName(AppConstants.STR_PROFILE_NAME)
                    if (profileDataFromName != null) {
                        val tagData = profileDataFromName.getTagData()
                        val tagDataSize: Int = tagData.size
                        var count = 0
                        // Each pass over the selection tests the same globalSearchItem key against
                        // the stored tags, so count ends either at 0 or at selectedGlobalSripSize.
                        for (k in 0 until selectedGlobalSripSize) {
                            var isExists = false
                            for (item in 0 until tagDataSize) {
                                var keyOfData = AppConstants.globalSearchItem.keyOfData
                                if (keyOfData != null) {
                                    // When an instrument id is set, the key's last character is
                                    // dropped before the prefix match, so "XYZ7" matches any
                                    // stored key starting with "XYZ". The stored entry must also
                                    // have the fragment's segment id.
                                    if (fragment.m_nInstId != -1) {
                                        val endIndex: Int = keyOfData.length - 1
                                        keyOfData = keyOfData.substring(0, endIndex)
                                    }

                                    if (tagData[item].strKeyOfData.startsWith(keyOfData)
                                        && tagData[item].iSegmentId == fragment.m_nSegmentId
                                    ) {
                                        isExists = true
                                        break
                                    }
                                }
                            }

                            if (!isExists) {
                                val keyOfData = AppConstants.globalSearchItem.keyOfData
                                searchStr = searchStr + keyOfData + "\$"
                                ++count
                            }
                        }

                        // When every selection already exists, nothing is sent.
                        if (count == 0) {
                            val context3: Context? = fragment.context
                            Toast.makeText(context3, "Scrip already exists", Toast.LENGTH_SHORT).show()
                            return
                        }

                        // toInt throws on a non-numeric limit. Example: a limit of 50 with 48
                        // stored and 3 new gives 50 - 48 = 2, which is less than 3, so nothing is
                        // added.
                        val maxScrip = AppConstants.strMaxScripCount.toInt()
                        if (maxScrip - tagDataSize < count) {
                            val toastMsg = "Maximum scrips allowed" + fragment.l_sharedPreferences.getString("max_scrips", "1") + " Scrips in profile :" + tagData.size
                            val context4: Context? = fragment.context
                            Toast.makeText(context4, toastMsg, Toast.LENGTH_LONG).show()
                            return
                        }
                    } else {
                        // Without a profile, the key is appended once for each selected entry.
                        for (m in 0 until selectedGlobalSripSize) {
                            val keyOfData = AppConstants.globalSearchItem.keyOfData
                            searchStr = searchStr + keyOfData + "\$"
                        }
                    }

                    // Removes the trailing separator: keys A and B build "A$B$", which is sent as
                    // "A$B".
                    if (searchStr.endsWith("\$")) {
                        val endIndex: Int = searchStr.length - 1
                        searchStr = searchStr.substring(0, endIndex)
                    }

                    val context5: Context? = fragment.context
                    Toast.makeText(context5, "Adding scrip", Toast.LENGTH_SHORT).show()
                    // This request is sent only when none of the checks above returned.
                    fragment.mViewModel.addScrip(segmentId, instrumentId, AppConstants.STR_PROFILE_NAME, searchStr)
                }
            } else {
                // view!! throws if the fragment has no view. A button labelled "Parity" means no
                // chart is opened.
                val btnExcSymbol: Button = fragment.view!!.findViewById(R.id.btnExcSymbol)
                if (btnExcSymbol.text == "Parity") {
                    val context6: Context? = fragment.context
                    Toast.makeText(context6, "Chart not available", Toast.LENGTH_SHORT).show()
                } else {
                    try {
                        Bundle()
                        if (!fragment.mAdapter.selectedScrips.isEmpty()) {
                            // Only the first selected row is used. Its column 1 goes to
                            // TagData.ExtractData with the fragment's segment and instrument ids,
                            // and its column 0 is sent as "scrip".
                            val strCode: String? = fragment.strData[(fragment.mAdapter.selectedScrips[0] as Number).toInt()][1]
                            // objTagDataMD is a global, so it is filled before the chart activity
                            // starts.
                            AppConstants.objTagDataMD = TagData()
                            AppConstants.objTagDataMD.ExtractData(fragment.m_nSegmentId.toString(), fragment.m_nInstId.toString(), strCode)
                            val intent = Intent(fragment.activity, ChartTestActivity::class.java)
                            intent.putExtra("scrip", fragment.strData[(fragment.mAdapter.selectedScrips[0] as Number).toInt()][0])
                            intent.putExtra("instrumentName", fragment.m_strInstName)
                            intent.putExtra("PageName", "AddScrip")
                            val activity = fragment.activity
                            activity!!.startActivity(intent)
                        } else {
                            val context8: Context? = fragment.context
                            Toast.makeText(context8, "Please search symbol", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val context7: Context? = fragment.context
                        Toast.makeText(context7, "Please search symbol", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else if (fragment.menu == "PMS") {
            if (fragment.PMSScripCount >= AppConstants.noOfScripsPerPMSProfile) {
                val context9: Context? = fragment.context
                Toast.makeText(context9, "Cannot add to profile. Max scrip count reached.", Toast.LENGTH_SHORT).show()
            } else {
                fragment.addToPortfolio()
            }
        } else {
            try {
                // These globals are written before addToProfile runs and keep their values even if
                // it fails.
                AppConstants.iMarketSegmentId = fragment.m_nSegmentId
                AppConstants.iInstrumentId = fragment.m_nInstId
                // Each tap makes a new subscription to the loading state, bound to the fragment's
                // scopeProvider.
                fragment.mViewModel.loading
                    .map { if (it) View.VISIBLE else View.GONE }
                    .toReactiveStream()
                    .`as`(AutoDispose.autoDisposable<Int>(fragment.scopeProvider))
                    .subscribe(Consumer<Int> { visibility ->
                        // The loader mirrors the loading state; a visible loader means a request is pending.
                        val mLoader: ProgressBar = fragment.view!!.findViewById(R.id.mLoader)
                        mLoader.visibility = visibility
                        val loader: ProgressBar = fragment.view!!.findViewById(R.id.mLoader)
                        fragment.m_breqSent = loader.visibility == View.VISIBLE
                    })
                // For the Parity exchange, addToProfile gets an empty list instead of the
                // adapter's selection.
                if (fragment.m_strExchName == "Parity") {
                    fragment.addToProfile(ArrayList())
                } else {
                    val selectedScrips = fragment.mAdapter.selectedScrips
                    fragment.addToProfile(selectedScrips)
                }
            } catch (e: Exception) {
                // A failure from the subscription or from addToProfile ends in this one toast.
                e.printStackTrace()
                Toast.makeText(fragment.context, "Unable to add scrip", Toast.LENGTH_SHORT).show()
            }

        }
    }
}
