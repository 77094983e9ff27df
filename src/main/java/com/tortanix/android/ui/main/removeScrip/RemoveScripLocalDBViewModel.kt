/*
 * Removes one scrip from the selected profile's saved list in response to a pipe-delimited server
 * reply, and mirrors the repository's remote request state into LiveData. The init block
 * subscribes to that state and drives error and loading, restarting the info feed thread on
 * success when logged in. processRemoveScripResponse reads the reply, rewrites the profile row in
 * the local database and prunes the in-memory tag data of the removed request. Observers learn the
 * outcome through profileList, which carries the reply's key-of-data string.
 */
package com.tortanix.android.ui.main.removeScrip

import android.content.Context
import android.content.SharedPreferences

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.db.ProfileClass
import com.tortanix.android.entity.ProfileResponse
import com.tortanix.android.entity.UserProfiles
import com.tortanix.android.ui.main.profile.ProfileRepository
import com.tortanix.android.utils.Utilities
import com.uber.autodispose.AutoDispose

class RemoveScripLocalDBViewModel(private val repo: ProfileRepository) :BaseViewModel(){

    val error = MutableLiveData<Throwable>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Carries the key-of-data string from each processed reply, not a list.
     */
    val profileList = MutableLiveData<String>()
    val l_sharedPreferences: SharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
    val editor: SharedPreferences.Editor = l_sharedPreferences.edit()

    /**
     * Written only through applyState.
     */
    private val events = MutableLiveData<ProfileResponse>()

    companion object{
        // Scoped to the activity through the repository-backed factory, so fragments of the same
        // activity share one instance.
        fun instance(activity:FragmentActivity,repo: ProfileRepository):RemoveScripLocalDBViewModel{

            return ViewModelProviders.of(activity, ProfileViewModelFactory.getInstance(repo))[RemoveScripLocalDBViewModel::class.java]
        }
    }
    init {
        // The subscription is observed on the UI scheduler and disposed with this view model's
        // scope.
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { state ->

                when (state) {
                    is Result.Loading -> {
                        // Loading and Idle both post null to error and events, which clears
                        // earlier values; loading itself is not set here.
                        applyState()
                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        applyState(error = state.error)
                        loading.postValue(false)
                    }
                    is Result.Success -> {
                        loading.postValue(false)
                        // Success always clears loading, but the feed thread restarts only for a
                        // logged-in user.
                        if (AppConstants.bLoggedIn) {
                            AppConstants.cInfofeedmain.startThread()
                        }

                    }
                }
            }.`as`(AutoDispose.autoDisposable(this)).subscribe()


    }
    /**
     * Reads the table value from key 36, key-of-data from key 19 and the response value from key
     * 20, all taken from the reply split on "|".
     */
    suspend fun processRemoveScripResponse(strResponseString: String)
    {
        try {
            val srarrData = Utilities.split(strResponseString, "|")
            // Table Name
            val strTableName = Utilities.FindValue(srarrData, Integer.toString(36))
            // Key Of Data
            val strKeyOdData = Utilities.FindValue(srarrData, Integer.toString(19))
            // Response Value   response[20]
            val strResonseValue = Utilities.FindValue(srarrData, Integer.toString(20))
            // A null or non-numeric table value throws here and is swallowed at the outer catch,
            // so profileList is not posted.
            if (Integer.parseInt(strTableName) > 0)
            {
                val pcTemp =
                    AppConstants.profilelist.getData(
                        Integer.toString(
                            AppConstants.SELECT_PROFILE_INDEX
            ))
                val templ_aTagDataT: List<TagData> =
                    pcTemp.getTagData()
                val templ_aTagDataR: ArrayList<TagData> =
                    ArrayList()
                var strScripList:String?=null
                // A failed database lookup leaves strScripList null, which skips the database
                // rewrite but still prunes the tag data below.
                try {
                    strScripList =
                        repo.localDataSource.getProfileByID(AppConstants.strUserId, pcTemp.profileId,
                           pcTemp.profileName).profilesScrips
                }catch (e:java.lang.Exception){
                    e.printStackTrace()
                }

                if(strScripList!=null) {
                    // Remove Scrip From Local DB Code Start Here
                    val splarrScrips =
                        Utilities.split(strScripList, "_")

                    val sBuffer = StringBuffer()
                    // A leading empty entry is skipped
                    val iStart = if (splarrScrips[0] == "") 1 else 0
                    for (iAddScrip in iStart until splarrScrips.size) {
                        // whichscrip is matched against the raw split index, so a skipped leading
                        // empty entry still counts; ["", "A", "B", "C"] with whichscrip 2 builds
                        // "A_C_".
                        if(iAddScrip != AppConstants.whichscrip){
                            sBuffer.append(splarrScrips[iAddScrip])
                            sBuffer.append("_")
                        }
                    }

                    var strsrtingForUpToDB:String=sBuffer.toString()

                    // Trailing "_" is trimmed, so "A_C_" becomes "A_C"; an empty buffer, meaning
                    // nothing was kept, stores "".
                    if (strsrtingForUpToDB.endsWith("_")) {
                        strsrtingForUpToDB =
                            strsrtingForUpToDB.substring(0, sBuffer.lastIndexOf("_"))
                    } else {
                        strsrtingForUpToDB = ""
                    }


                    val ple = UserProfiles(pcTemp.profileName,
                        pcTemp.profileId, strsrtingForUpToDB, AppConstants.strUserId,
                        "MARKETWATCH", strResonseValue)
                    // Writes the rebuilt scrip string with view type "MARKETWATCH" and the reply's
                    // response value.
                    repo.localDataSource.insertProfileData(ple)

                }
                   //remove end here

                var iTempIndex = 0
                // Keeps, in their original order, only the tags whose key differs from the pending
                // request string; iTempIndex always equals the list size, so each add appends.
                for (iLoop in templ_aTagDataT.indices) {
                    if (!templ_aTagDataT[iLoop].strKeyOfData.equals(AppConstants.strRequestString)) {
                        templ_aTagDataR.add(iTempIndex, templ_aTagDataT[iLoop])
                        iTempIndex++
                    }
                }

                // The cached entry keeps its old profilesScrips and is stored under the profile id
                // key.
                val pcTempData =
                    ProfileClass(pcTemp.profileName, pcTemp.profileId, pcTemp.profilesScrips, AppConstants.strUserId,
                        pcTemp.viewType, pcTemp.createdTime, templ_aTagDataR)
                AppConstants.profilelist.putData(Integer.toString(pcTemp.profileId), pcTempData)

                // Clears the pending request once its tags are pruned.
                AppConstants.strRequestString=""


                profileList.postValue(strKeyOdData)

            }

            else
            {

                profileList.postValue(strKeyOdData)

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * With both defaults null, a call without arguments clears error and events.
     */
    private fun applyState(
        events: ProfileResponse? = null,
        error: Throwable? = null
    ) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

}
