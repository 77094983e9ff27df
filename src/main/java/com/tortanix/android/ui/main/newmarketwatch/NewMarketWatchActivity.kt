/*
 * Shows a list of scrips for one saved market-watch profile. onCreate takes the profile names from
 * the shared AppConstants.profilelist and picks the starting profile from the default profile id
 * stored in preferences. It then labels the profile button, loads that profile's TagData and gives
 * it to a NewScripAdapter on the recycler view. The order matters: preferences must be loaded
 * before the index lookup, and the index must be set before the button label and the tag data are
 * read. The activity shares AppConstants.ScripAddBCast with the adapter, and on detach it moves
 * those entries into ScripDeleteBCast.
 */
package com.tortanix.android.ui.main.newmarketwatch

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.activity.BaseActivity
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.utils.NetworkCallListener

class NewMarketWatchActivity : BaseActivity(), NetworkCallListener {

    /**
     * Overwritten in onCreate by getDefaultProfileIndex, so this initial value is never used to
     * index names.
     */
    var m_nCurrentProfileIndex = 1
    var m_strCurrentProfileName: String = "PROFILE"
    lateinit var m_strProfileNames: Array<String>
    lateinit var m_sharedPreferences: SharedPreferences
    lateinit var m_currentProfileTagData: ArrayList<TagData>

    override val layoutId: Int = R.layout.fragment_marketwatch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        m_strProfileNames = AppConstants.profilelist.profileNames

        // Preferences must be available before the default profile is looked up
        m_sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)

        m_nCurrentProfileIndex = getDefaultProfileIndex()

        val buttonProfile = findViewById<Button>(R.id.marketwatch_profile_btn)
        // The index always comes from a loop over m_strProfileNames or is 0, so it is in range
        // whenever the array is not empty.
        buttonProfile.text = m_strProfileNames.get(m_nCurrentProfileIndex)
        m_strCurrentProfileName = m_strProfileNames.get(m_nCurrentProfileIndex)

        // The lookup uses the resolved name, so the list shows the profile named on the button.
        m_currentProfileTagData = AppConstants.profilelist.getProfileDatafromName(m_strCurrentProfileName).getTagData();

        fillAddBCastScrip()
        openRecyclerView()
        sendRealtimeRequest()

        val recyclerView = findViewById<RecyclerView>(R.id.marketwatch_scrip_listview)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        layoutManager.findFirstVisibleItemPosition()
        layoutManager.findLastVisibleItemPosition()
    }

    /**
     * Returns the array position of the profile whose id equals the stored id. Example: names [A,
     * B, C] with B's id stored gives 1.
     */
    private fun getDefaultProfileIndex(): Int {
        try {
            var len = m_strProfileNames.size
            // Also publishes the stored id through the global AppConstants field. A missing key
            // yields -1.
            AppConstants.DEFUALT_PROFILE_INDEX = m_sharedPreferences.getInt("default_profile_id", -1)
            for (i in 0..len - 1) {
                if (AppConstants.DEFUALT_PROFILE_INDEX == AppConstants.profilelist.getIdFromName(m_strProfileNames[i])) {
                    return i
                }
            }

        } catch (e: Exception) {
        }
        // Used when no name's id matches or when any exception is caught, so the first profile
        // becomes the default.
        return 0

    }

    override fun onNetworkCallComplete(msg: Message) {

    }

    override fun onNetworkCallCancel() {

    }

    override fun onNetworkCallStart() {

    }

    override fun onNetworkCallUpdate(updateMsg: String) {

    }


    private fun fillAddBCastScrip() {

        var nTotal = m_currentProfileTagData.size - 1

        if (nTotal >= 0) {
            for (i in 0..nTotal - 1) {
            }
        }
    }

    private fun openRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.marketwatch_scrip_listview)
        recyclerView.adapter = NewScripAdapter(m_currentProfileTagData)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The entries are copied into a new map before clearing, so the delete map keeps them
        // after the add map is emptied.
        AppConstants.ScripDeleteBCast = HashMap(AppConstants.ScripAddBCast)
        AppConstants.ScripAddBCast.clear()
    }

    private fun sendRealtimeRequest() {

    }

}
