/*
 * Turns the repository's remote request results into UI updates and shared app state for the
 * profile screens. The init block subscribes to the repository's request-state stream on the UI
 * scheduler and sends each Success to a branch chosen by AppConstants.callingActivity. A caller
 * therefore sets that value before issuing the matching request through one of the thin wrapper
 * methods. Parsed profiles, scrips and alerts are written into the shared AppConstants.profilelist
 * and the local database, while parity values and the default profile id go into
 * SharedPreferences. Results reach observers through profileList, error and loading, which are
 * always posted rather than set so that background coroutines can publish them.
 */
package com.tortanix.android.ui.main.profile

import android.app.Activity
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.db.ProfileClass
import com.tortanix.android.entity.ParityKeys
import com.tortanix.android.entity.ProfileResponse
import com.tortanix.android.entity.UserAlerts
import com.tortanix.android.entity.UserProfiles
import com.tortanix.android.utils.Utilities
import com.uber.autodispose.AutoDispose
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Built through the companion's instance(), which passes repo to ProfileViewModelFactory.
 */
class ProfileViewModel(
    val repo: ProfileRepository
) : BaseViewModel() {

    /**
     * Depending on the branch, this carries either the value FindValue returns for "19" or the
     * whole raw response (FETCH_PROFILES, SYNC_PROFILE), so an observer must know which request it
     * issued.
     */
    val profileList = MutableLiveData<String>()
    private val events = MutableLiveData<ProfileResponse>()
    /**
     * Gets the Failure's throwable, and is posted null again on Loading and Idle through
     * applyState.
     */
    val error = MutableLiveData<Throwable>()
    /**
     * Only ever posted false in this class, on Failure and on Success.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * Mode 0 is Context.MODE_PRIVATE; processResponse reads "default_profile_id" from here with -1
     * as the fallback.
     */
    val l_sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", 0)
    /**
     * One editor is shared by every write, and each put is followed by commit(), which writes
     * synchronously; the writers here run inside GlobalScope coroutines.
     */
    val editor: SharedPreferences.Editor = l_sharedPreferences.edit()

    init {

        // The subscription is bound to this view model through AutoDispose, so it is disposed with
        // it; doOnNext does all the work and subscribe() takes no handler.
        repo.subscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    // Loading and Idle only clear error; loading itself is not touched by them.
                    when (it) {
                        is Result.Loading -> applyState()
                        is Result.Idle -> applyState()
                        is Result.Failure -> {
                            // Posts the throwable and a null event, then ends the loading state.
                            applyState(error = it.error)
                            loading.postValue(false)
                        }
                        is Result.Success -> {
                            loading.postValue(false)
                            // callingActivity is read when the result arrives, not when the
                            // request was sent; a value matching no branch leaves only loading
                            // posted false.
                            when (AppConstants.callingActivity) {
                                "DEFAULT_PROFILE" -> {
                                    val profileData: Array<String> = com.tortanix.android.utils.Utilities.split(it.data, "|")
                                    // The default profile index is parsed from the value for "36",
                                    // and the value for "19" is passed on as the message.
                                    AppConstants.DEFUALT_PROFILE_INDEX = Integer.parseInt(com.tortanix.android.utils.Utilities.FindValue(profileData, Integer.toString(36)))
                                    var strProfileMessage = com.tortanix.android.utils.Utilities.FindValue(profileData, Integer.toString(19))
                                    profileList.postValue(strProfileMessage)
                                }
                                "FETCH_PROFILES" -> {
                                    // processProfileResponse and processProfileString append tags
                                    // to any entry already in profilelist, so the list is cleared
                                    // first to keep a refetch from duplicating scrips.
                                    AppConstants.profilelist.ClearRes()
                                    // processResponse runs in the background while profileList is
                                    // posted at once below, so observers here may see the raw
                                    // response before profilelist is rebuilt, unlike SYNC_PROFILE.
                                    GlobalScope.launch {
                                        processResponse(it.data)
                                    }
                                    // AppConstants.cInfofeedmain.startThread() is started only for
                                    // a logged-in user.
                                    if (AppConstants.bLoggedIn) {
                                        AppConstants.cInfofeedmain.startThread()
                                    }
                                    profileList.postValue(it.data)
                                }
                                "SYNC_PROFILE" -> {
                                    AppConstants.profilelist.ClearRes()
                                    // Posted once profilelist is rebuilt: SettingsFragment's
                                    // observer reads it for the expired contracts' profile ids.
                                    GlobalScope.launch {
                                        processResponse(it.data)
                                        profileList.postValue(it.data)
                                    }
                                }
                                "EDIT_PROFILE" -> {
                                    // Only the value for "19" is forwarded; profilelist and the
                                    // database are left unchanged here.
                                    val profiledata: Array<String> = com.tortanix.android.utils.Utilities.split(it.data, "|")
                                    var strProfileMessage = com.tortanix.android.utils.Utilities.FindValue(profiledata, Integer.toString(19))
                                    profileList.postValue(strProfileMessage)
                                }
                                "DELETE_PROFILE" -> {
                                    val profileData: Array<String> = com.tortanix.android.utils.Utilities.split(it.data, "|")
                                    // The in-memory entry is removed at once, but the database
                                    // delete reads SELECT_PROFILE_INDEX again when the coroutine
                                    // runs, so that value must not change before then.
                                    AppConstants.profilelist.removeProfile(AppConstants.SELECT_PROFILE_INDEX)
                                    var strProfileMessage = com.tortanix.android.utils.Utilities.FindValue(profileData, Integer.toString(19))
                                    GlobalScope.launch {
                                        repo.localDataSource.deleteProfile(AppConstants.strUserId, AppConstants.SELECT_PROFILE_INDEX)
                                    }
                                    profileList.postValue(strProfileMessage)
                                }
                                "DELETE_SCRIP" -> {
                                    // processRemoveScripResponse posts the same "19" value again
                                    // when it finishes, so an observer can receive this message
                                    // twice, or once if postValue merges the two.
                                    val profileData: Array<String> = com.tortanix.android.utils.Utilities.split(it.data, "|")
                                    var strProfileMessage = com.tortanix.android.utils.Utilities.FindValue(profileData, Integer.toString(19))
                                    GlobalScope.launch {
                                        processRemoveScripResponse(it.data)
                                    }
                                    profileList.postValue(strProfileMessage)
                                }
                                "DELETE_EXPIRED_PROFILE" -> {
                                    // Like EDIT_PROFILE, only the message is forwarded.
                                    val profiledata: Array<String> = com.tortanix.android.utils.Utilities.split(it.data, "|")
                                    var strProfileMessage = com.tortanix.android.utils.Utilities.FindValue(profiledata, Integer.toString(19))
                                    profileList.postValue(strProfileMessage)
                                }

                            }
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * When the value for "36" parses above zero, it rewrites the selected profile's stored scrip
     * string without scrip number AppConstants.whichscrip. It also drops every TagData keyed by
     * AppConstants.strRequestString from the in-memory profile. Otherwise it only posts the
     * message, and any exception is printed and nothing is posted.
     */
    suspend fun processRemoveScripResponse(strResponseString: String) {

        try {
            val profileCount: Array<String> = Utilities.split(strResponseString, "|")
            val strResultCode: String = Utilities.FindValue(profileCount, Integer.toString(36))
            val strProfileMessage: String = Utilities.FindValue(profileCount, Integer.toString(19))
            val strProfileID: String = Utilities.FindValue(profileCount, Integer.toString(20))

            if (Integer.parseInt(strResultCode) > 0) {

                // profilelist is keyed by the profile id as a string (see putData below), so
                // SELECT_PROFILE_INDEX must hold a profile id here.
                val pCifClass: ProfileClass = AppConstants.profilelist.getData(Integer.toString(AppConstants.SELECT_PROFILE_INDEX))
                val tagData : List<TagData> = pCifClass.getTagData()
                val arrTagData = ArrayList<TagData>()
                var scripString: String? = null
                try {
                    // A missing row or a failed cast leaves scripString null, which skips the
                    // database rewrite but still removes the tags from memory.
                    val profileInfo = repo.localDataSource.getProfileByID(AppConstants.strUserId, pCifClass.profileId, pCifClass.profileName) as UserProfiles
                    scripString = profileInfo.profilesScrips
                }catch (e1 :  Exception){e1.printStackTrace()}

                if (scripString != null) {
                    // store the profile's scrip string without the removed scrip
                    val scripsList = com.tortanix.android.utils.Utilities.split(scripString, "_")
                    val sb = StringBuffer()
                    var startIndex = 0
                    // An empty first element is skipped, but whichscrip is compared with the raw
                    // index, so it counts that slot: elements ["", "A", "B", "C"] with whichscrip
                    // 2 give "A_C_".
                    if (scripsList[0].equals("")) {
                        startIndex = 1
                    }
                    for (i in startIndex until scripsList.size){
                        if (i != AppConstants.whichscrip) {
                            sb.append(scripsList[i]).append("_")
                        }
                    }
                    // If no scrip is kept, sb stays empty and the empty string is what gets
                    // stored.
                    var refinedString = ""
                    val str1 = sb.toString()
                    if (str1.endsWith("_")) {
                        // Cuts the trailing separator, so "A_C_" becomes "A_C".
                        val lastIndex = sb.lastIndexOf("_")
                        refinedString = sb.toString().substring(0, lastIndex)
                    }
                    // The rebuilt row takes the value for "20" as its last argument.
                    val newScripinfo: UserProfiles = UserProfiles(pCifClass.profileName, pCifClass.profileId, refinedString, AppConstants.strUserId, "MARKETWATCH", strProfileID)
                    repo.localDataSource.insertProfileData(newScripinfo)
                }

                // count always equals arrTagData.size, so add(count, …) appends; every tag with a
                // matching key is dropped, not only the first.
                var count = 0
                for(i in 0 until tagData.size){
                    if (tagData[i].strKeyOfData != AppConstants.strRequestString) {
                        arrTagData.add(count,tagData[i])
                        count++
                    }
                }

                // Replaces the profile's entry with a copy that differs only in its tag list.
                val pc: ProfileClass = ProfileClass(pCifClass.profileName, pCifClass.profileId, pCifClass.profilesScrips, AppConstants.strUserId, pCifClass.viewType, pCifClass.createdTime, arrTagData)
                AppConstants.profilelist.putData(Integer.toString(pCifClass.profileId), pc)
                // Cleared so that the next scrip removal sets its own key.
                AppConstants.strRequestString = ""
                profileList.postValue(strProfileMessage)
            } else {
                profileList.postValue(strProfileMessage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This and the wrappers below only start a repository call; each outcome comes back through
     * the stream in init and is routed by callingActivity.
     */
    fun fetchProfileData(maxLUT : Int) {
        repo.refreshDataSource(maxLUT)
    }

    fun sendDeleteExpiredProfileRequest(requestStr: String) {
        repo.deleteExpiredProfileScrips(requestStr)
    }

    fun saveProfile(profileName : String, profileString : String) {
        repo.saveProfile(profileName, profileString)
    }

    fun deleteScrip(segmentId: String, instrumentId: String, profileName: String, keyOfData: String) {
        repo.deleteScrip(segmentId, instrumentId, profileName, keyOfData)
    }

    fun deleteProfile(nProfileId : Int) {
        repo.deleteProfile(nProfileId)
    }
    fun setDefaultProfile(nProfileId : Int) {
        repo.setDefaultProfile(nProfileId)
    }

    /**
     * Reads the default profile id from the value for "19": a nonzero value is stored in
     * AppConstants and prefs, and zero falls back to the saved pref, which is -1 if never saved.
     * Then the value for "20" selects the source: 0 or unparsable rebuilds profilelist from the
     * local database, any other value parses the profiles, alerts and parity in the response and
     * saves them.
     */
    suspend fun processResponse(strResponseString: String) {

        try {
            val profileCount: Array<String> = Utilities.split(strResponseString, "|")
            val strProfileMessage: String = Utilities.FindValue(profileCount, Integer.toString(19))

            val iDefaultProfile: Int
            if (Integer.parseInt(strProfileMessage) != 0) {
                iDefaultProfile = Integer.parseInt(strProfileMessage.trim { it <= ' ' })
                AppConstants.DEFUALT_PROFILE_INDEX = iDefaultProfile
                // commit() writes synchronously, so the saved id is on disk before any profile
                // parsing starts.
                editor?.putInt("default_profile_id", Integer.parseInt(strProfileMessage.trim { it <= ' ' }))
                editor?.commit()
            } else {
                AppConstants.DEFUALT_PROFILE_INDEX = l_sharedPreferences.getInt("default_profile_id", -1)
            }
            var iLUT: Int
            var resp: String
            var profilesize: String
            // With fewer than two elements only the default profile is set, and profilelist stays
            // as the caller left it, which is empty after ClearRes.
            if (profileCount.size >= 2) {
                val strLut = com.tortanix.android.utils.Utilities.FindValue(profileCount, Integer.toString(20))
                try {
                    // An unparsable value counts as 0 and takes the local-database path.
                    iLUT = Integer.parseInt(strLut)
                } catch (e: Exception) {
                    iLUT = 0
                    e.printStackTrace()
                }

                if (iLUT == 0) {
                    // no update time in the response: restore from the local database

                    val profilelist = repo.localDataSource.getProfiles(AppConstants.strUserId) as List<UserProfiles>

                    // Each stored row is appended to profilelist through processProfileString.
                    if (profilelist.isNotEmpty()) {
                        for (profiletemp in profilelist){
                            processProfileString(profiletemp)
                        }
                    }
                    // A missing alert row is caught here so that the parity restore below still
                    // runs; a parity failure ends the method in the outer catch, after profiles
                    // and alerts are loaded.
                    try{
                        val alertstemp : UserAlerts = repo.localDataSource.getAlerts(AppConstants.strUserId) as UserAlerts
                        processAlertResponse(alertstemp.alertString)
                    }catch (e : Exception) {e.printStackTrace()}

                    val parity: ParityKeys = repo.localDataSource.getParityString(AppConstants.strUserId) as ParityKeys
                    processParityString(parity.parityString)
                }
                else{
                    // Uses positions 2 and 3 rather than keyed lookups; with fewer than four
                    // elements the profiles at position 2 are already stored when position 3
                    // throws and the outer catch ends the method.
                    resp = profileCount[2]
                    // The update time goes on as a string and becomes each profile's stored time.
                    profilesize = iLUT.toString()
                    processProfileResponse(resp, profilesize)

                    resp = profileCount[3]
                    processAlertResponse(resp)

                    // Parity keys are saved to the database before parsing, so the local path can
                    // restore them later.
                    resp = com.tortanix.android.utils.Utilities.FindValue(profileCount, "402").trim { it <= ' ' }
                    repo.localDataSource.saveParityKeys(resp)

                    processParityString(resp)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Splits on "$" into gold and silver parts and each part on ":"; field 0 of each is not used,
     * and silver field 3 is not stored. Every value is written twice, under its key and under a
     * "_DEF" copy. Fewer than nine fields in a part throws out of this method, and the commits
     * already made stay.
     */
    fun processParityString(parityKeys: String) {
        val parityTypes = com.tortanix.android.utils.Utilities.split(parityKeys, "$")
        val parityTypeGold = com.tortanix.android.utils.Utilities.split(parityTypes[0], ":")
        val parityTypeSilver = com.tortanix.android.utils.Utilities.split(parityTypes[1], ":")
        editor?.putString("STR_PREF_CIF_GOLD", parityTypeGold[1])?.commit()
        editor?.putString("STR_PREF_CIF_GOLD_DEF", parityTypeGold[1])?.commit()
        editor?.putString("STR_PREF_BANK_COST_GOLD", parityTypeGold[2])?.commit()
        editor?.putString("STR_PREF_BANK_COST_GOLD_DEF", parityTypeGold[2])?.commit()
        editor?.putString("STR_PREF_FINENESS", parityTypeGold[3])?.commit()
        editor?.putString("STR_PREF_FINENESS_DEF", parityTypeGold[3])?.commit()
        editor?.putString("STR_PREF_CURRENCY_VALUE_GOLD", parityTypeGold[4])?.commit()
        editor?.putString("STR_PREF_CURRENCY_VALUE_GOLD_DEF", parityTypeGold[4])?.commit()
        editor?.putString("STR_PREF_DUTY_GOLD", parityTypeGold[5])?.commit()
        editor?.putString("STR_PREF_DUTY_GOLD_DEF", parityTypeGold[5])?.commit()
        editor?.putString("STR_PREF_DOLLER_GRAM_GOLD", parityTypeGold[6])?.commit()
        editor?.putString("STR_PREF_DOLLER_GRAM_GOLD_DEF", parityTypeGold[6])?.commit()
        editor?.putString("STR_PREF_CUST_DUTY_GOLD", parityTypeGold[7])?.commit()
        editor?.putString("STR_PREF_CUST_DUTY_GOLD_DEF", parityTypeGold[7])?.commit()
        editor?.putString("STR_PREF_ON_FIX_CURRENCY_VALUE_GOLD", parityTypeGold[8])?.commit()
        editor?.putString("STR_PREF_ON_FIX_CURRENCY_VALUE_GOLD_DEF", parityTypeGold[8])?.commit()
        editor?.putString("STR_PREF_CIF_SILVER", parityTypeSilver[1])?.commit()
        editor?.putString("STR_PREF_CIF_SILVER_DEF", parityTypeSilver[1])?.commit()
        editor?.putString("STR_PREF_BANK_COST_SILVER", parityTypeSilver[2])?.commit()
        editor?.putString("STR_PREF_BANK_COST_SILVER_DEF", parityTypeSilver[2])?.commit()
        editor?.putString("STR_PREF_CURRENCY_VALUE_SILVER", parityTypeSilver[4])?.commit()
        editor?.putString("STR_PREF_CURRENCY_VALUE_SILVER_DEF", parityTypeSilver[4])?.commit()
        editor?.putString("STR_PREF_DUTY_SILVER", parityTypeSilver[5])?.commit()
        editor?.putString("STR_PREF_DUTY_SILVER_DEF", parityTypeSilver[5])?.commit()
        editor?.putString("STR_PREF_DOLLER_GRAM_SILVER", parityTypeSilver[6])?.commit()
        editor?.putString("STR_PREF_DOLLER_GRAM_SILVER_DEF", parityTypeSilver[6])?.commit()
        editor?.putString("STR_PREF_CUST_DUTY_SILVER", parityTypeSilver[7])?.commit()
        editor?.putString("STR_PREF_CUST_DUTY_SILVER_DEF", parityTypeSilver[7])?.commit()
        editor?.putString("STR_PREF_ON_FIX_CURRENCY_VALUE_SILVER", parityTypeSilver[8])?.commit()
        editor?.putString("STR_PREF_ON_FIX_CURRENCY_VALUE_SILVER_DEF", parityTypeSilver[8])?.commit()
        // The last six keys receive fixed strings rather than parsed values.
        editor?.putString("STR_PREF_CUST_DSTR_PREF_CUST_DUTY_SETTING_GOLDUTY_SETTING_GOLD", "GoldOnSpot")?.commit()
        editor?.putString("STR_PREF_CUST_DUTY_SETTING_SILVER", "SilverOnSpot")?.commit()
        editor?.putString("STR_PREF_CURRENCY_GOLD", "USDINRCOMP")?.commit()
        editor?.putString("STR_PREF_CURRENCY_SILVER", "USDINRCOMP")?.commit()
        editor?.putString("STR_PREF_ON_FIX_CURRENCY_GOLD", "USDINRCOMP")?.commit()
        editor?.putString("STR_PREF_ON_FIX_CURRENCY_SILVER", "USDINRCOMP")?.commit()
    }

    /**
     * Appends a database row's scrips to profilelist; each "_" item has "$" fields exchange,
     * segment and instrument, and an optional fourth field is joined to the instrument with "^",
     * so "X$Y$Z$W" gives the key "Z^W". The entry is stored with an empty scrip string and time
     * "0". Calling it twice for the same profile duplicates the tags, so the list is cleared
     * first.
     */
    fun processProfileString(profile: UserProfiles) {
        // An item with fewer than three fields throws here and stops this profile's remaining
        // scrips; the scrips already added stay.
        try {
            val strProfileName = profile.profileName
            val strProfileID = profile.profileId.toString()

            val scripsData = com.tortanix.android.utils.Utilities.split(profile.profilesScrips, "_")
            var iCounter = 0
            // Only an empty first element is skipped, whereas processProfileResponse always skips
            // element 0.
            if (scripsData[0] == "") {
                iCounter = 1
            }
            for (i in iCounter until scripsData.size) {
                val tagInfo: Array<String> = com.tortanix.android.utils.Utilities.split(scripsData[i], "$")
                val exchange = tagInfo[0]
                val segment = tagInfo[1]
                val instrument = tagInfo[2]
                var strKeyOfInstument: String = instrument
                try {
                    if (tagInfo.size > 3) {
                        val expDate = tagInfo[2] + "^" + tagInfo[3]
                        strKeyOfInstument = expDate
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val finalTagsData : ArrayList<TagData> = ArrayList()
                finalTagsData.add(0 , TagData())
                finalTagsData[0].ExtractData(exchange, segment, strKeyOfInstument)

                // Each scrip rebuilds the entry as the old tags plus the one new tag, so after n
                // scrips the entry holds n more tags.
                val alretadyExistingData = AppConstants.profilelist.getData(strProfileID)

                if (alretadyExistingData != null) {
                    val tags = alretadyExistingData.getTagData()
                    val allreadyExistingTagData = ArrayList<TagData>()
                    var previouscount = 0

                    for (j in tags.indices){
                        allreadyExistingTagData.add(previouscount, tags[j])
                        previouscount++
                    }

                    for (j in finalTagsData.indices) {
                        allreadyExistingTagData.add(previouscount, finalTagsData[j])
                        previouscount++
                    }

                    val profiledata = ProfileClass(strProfileName, Integer.parseInt(strProfileID), "", AppConstants.strUserId, "MARKETWATCH", "0", allreadyExistingTagData)
                    AppConstants.profilelist.putData(strProfileID, profiledata)
                }else {
                    val profiledata = ProfileClass(strProfileName, Integer.parseInt(strProfileID), "", AppConstants.strUserId, "MARKETWATCH", "0", finalTagsData)
                    AppConstants.profilelist.putData(strProfileID, profiledata)
                }

            }
        }catch (e :Exception){e.printStackTrace()}


    }

    /**
     * Element 0 of the "@" split is skipped; each later item is "!"-separated into name, id and
     * scrip string. Every profile is inserted into the database and the prefs times are rewritten,
     * then its scrips are appended to profilelist without the "^" expiry join that
     * processProfileString uses.
     */
    suspend fun processProfileResponse(profileString: String, maxLut: String) {
        try {
            val profileDataList = com.tortanix.android.utils.Utilities.split(profileString, "@")
            for (k in 1 until profileDataList.size) {
                val profileInfo = com.tortanix.android.utils.Utilities.split(profileDataList[k], "!")
                val strProfileName = profileInfo[0]
                // The id is parsed outside the inner try, so a non-numeric id ends the whole loop
                // in the outer catch, and profiles already handled stay.
                val strProfileID = Integer.parseInt(profileInfo[1])
                try {
                    val profileString = profileInfo[2]
                    val profiledata = UserProfiles(strProfileName, strProfileID, profileString, AppConstants.strUserId, "MARKETWATCH", maxLut)
                    repo.localDataSource.insertProfileData(profiledata)
                    // Calendar.MONTH starts at 0, so January is stored as month 1 in the
                    // day/month/year string.
                    val c = Calendar.getInstance()
                    val month = c[Calendar.MONTH]
                    editor?.putInt("maxProfileUpdatedTime", Integer.parseInt(maxLut))?.commit()
                    editor?.putString("lastProfileDownloadedTime", c[Calendar.DAY_OF_MONTH].toString() + "/" + (month + 1) + "/" + c[Calendar.YEAR])?.commit()
                }catch (e1:Exception){e1.printStackTrace()}
                // This reads profileInfo[2] again outside the inner try; a missing third field
                // throws here and ends the loop.
                val scripsData = com.tortanix.android.utils.Utilities.split(profileInfo[2], "_")

                // Element 0 is always skipped, empty or not.
                for (i in 1 until scripsData.size) {
                    val tagInfo: Array<String> = com.tortanix.android.utils.Utilities.split(scripsData[i], "$")
                    val exchange = tagInfo[0]
                    val segment = tagInfo[1]
                    val instrument = tagInfo[2]

                    val finalTagsData : ArrayList<TagData> = ArrayList()
                    finalTagsData.add(0 , TagData())
                    finalTagsData[0].ExtractData(exchange, segment, instrument)

                    val alretadyExistingData = AppConstants.profilelist.getData(Integer.toString(strProfileID))

                    if (alretadyExistingData != null) {
                        val tags = alretadyExistingData.getTagData()
                        val allreadyExistingTagData = ArrayList<TagData>()
                        var previouscount = 0
                        for (c in tags.indices){
                            allreadyExistingTagData.add(previouscount, tags[c])
                            previouscount++
                        }

                        for (c in finalTagsData.indices) {
                            allreadyExistingTagData.add(previouscount, finalTagsData[c])
                            previouscount++
                        }

                        // The third argument is the current scrip's instrument, so the entry ends
                        // up holding the last scrip's instrument.
                        val profiledatals = ProfileClass(strProfileName, strProfileID, tagInfo[2], AppConstants.strUserId, "MARKETWATCH", maxLut, allreadyExistingTagData)
                        AppConstants.profilelist.putData(Integer.toString(strProfileID), profiledatals)
                    }else {
                        val profiledatals = ProfileClass(strProfileName, strProfileID, tagInfo[2], AppConstants.strUserId, "MARKETWATCH", maxLut, finalTagsData)
                        AppConstants.profilelist.putData(Integer.toString(strProfileID), profiledatals)
                    }

                }
            }
        }catch (e : Exception) {e.printStackTrace()}
    }

    /**
     * The raw string is stored before parsing; a null one throws at the !!. Element 0 is the
     * profilelist time stamp; only entries with exactly five "$" fields become alerts, and others
     * are skipped. A parse failure stops the remaining entries, but alerts already added stay.
     */
    suspend fun processAlertResponse(alertString: String?) {
        repo.localDataSource.insertAlert(AppConstants.strUserId, alertString!!)
        if (alertString != null) {
            try{
                val alertData = com.tortanix.android.utils.Utilities.split(alertString, "_")
                // With only a time stamp and no entries, nothing is set, not even the time stamp.
                if (alertData != null && alertData.size > 1) {
                    val stamp = alertData[0]
                    AppConstants.profilelist.setTimeStamp(Integer.parseInt(stamp))
                    for (m in 1 until alertData.size) {
                        val tempString = alertData[m]
                        val temp = com.tortanix.android.utils.Utilities.split(tempString, "$")
                        if (temp.size == 5) {
                            val tagData = TagData()
                            tagData.ExtractData(temp[0], temp[1], temp[2])
                            tagData.iReserved = Integer.parseInt(temp[3])
                            tagData.iPrice = Integer.parseInt(temp[4])
                            AppConstants.profilelist.addAlert(tagData, false)
                        }
                    }
                }
            }catch (e :Exception){e.printStackTrace()}
        }
    }

    /**
     * Both values are posted on every call, so omitting one clears it to null.
     */
    private fun applyState(
        events: ProfileResponse? = null,
        error: Throwable? = null
    ) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    companion object {
        /**
         * ViewModelProviders scopes the view model to the fragment and calls the factory only when
         * none exists yet, so a later call returns the existing instance and ignores the repo
         * passed in.
         */
        fun instance(
            fragment: Fragment,
            repo: ProfileRepository,
            activity: Activity
        ): ProfileViewModel {
            return ViewModelProviders
                .of(fragment, ProfileViewModelFactory(repo))
                .get(ProfileViewModel::class.java)
        }
    }
}
