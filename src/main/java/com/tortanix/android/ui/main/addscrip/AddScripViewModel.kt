/*
 * Turns repository results for symbol search and scrip addition into LiveData for the UI and,
 * after a successful add, updates the stored and in-memory copies of the user's profile. The init
 * block subscribes to both repository streams at construction, so searchSymbol and addScrip can be
 * called right away. Each result either goes to error and events through applyState, or is parsed.
 * Responses are pipe-separated fields read with Utilities.FindValue under numeric keys. Search
 * records become rows of symbolList. Add results are merged into the local data source,
 * SharedPreferences and AppConstants.profilelist through processProfileResponse or
 * processProfileString.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast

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
import com.tortanix.android.entity.AddScripResponse
import com.tortanix.android.entity.UserProfiles
import com.tortanix.android.utils.Utilities
import com.uber.autodispose.autoDisposable

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private fun <E> List<E>.getSymbolList(): Boolean = getSymbolList()

class AddScripViewModel constructor(private val addScripRepo: AddScripRepository) :
    BaseViewModel() {

    // Written only through applyState.
    private val events = MutableLiveData<AddScripResponse>()
    val error = MutableLiveData<Throwable?>()
    val loading = MutableLiveData<Boolean>()
    // Holds the search result rows. Each row has three slots, and processResponse fills the first
    // two from a record.
    val symbolList = MutableLiveData<Array<Array<String?>>>()
    // Holds the message from an add request, read from key 19 of the response, or an empty string.
    val addScripResponse = MutableLiveData<String?>()
    // Private preferences file used by the profile-processing methods. editor is a single editor
    // kept for the object's lifetime and committed after each write.
    val l_sharedPreferences: SharedPreferences =
        BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
    val editor: SharedPreferences.Editor = l_sharedPreferences.edit()

    init {


        // Subscribed in the constructor with autoDisposable(this), so the subscription lasts as
        // long as the view model and is in place before the first searchSymbol call.
        addScripRepo.subscribeRemoteRequestStockSearch()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> {
                        // Loading and Idle only clear error and events; loading itself is not set
                        // to true here.
                        applyState()
                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        applyState(error = result.error)
                        // postValue is used even though this already runs on the UI scheduler, so
                        // the value is applied on the main thread afterwards.
                        loading.postValue(false)
                    }
                    is Result.Success -> {
                        loading.postValue(false)
                        // A malformed response, such as a non-numeric record count, makes
                        // processResponse throw. The exception is printed and symbolList keeps its
                        // previous value.
                        try {
                            symbolList.postValue(processResponse((result.data)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            .autoDisposable(this)
            .subscribe()

        addScripRepo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> {
                        applyState()
                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        applyState(error = result.error)
                        loading.postValue(false)
                    }
                    is Result.Success -> {
                        loading.postValue(false)
                        // processAddScripResponse is a suspend function that does local storage
                        // work. It runs in GlobalScope off the UI thread, which is why its message
                        // is delivered with postValue.
                        GlobalScope.launch {
                            addScripResponse.postValue(processAddScripResponse(result.data))
                        }
                    }
                }
            }
            .autoDisposable(this)
            .subscribe()
    }

    // Example: a response of eight fields with a record count of 3 starts j at 5, so fields 5, 6
    // and 7 become rows 0, 1 and 2. Each of those fields is split on "$", and its first two parts
    // go to columns 0 and 1.
    private fun processResponse(response: String?): Array<Array<String?>> {
        val symbolList: Array<Array<String?>>
        if (response != null) {
            val splitString = Utilities.split(response, "|")
            val totalLength = splitString.size
            val l_RecordCount = Utilities.FindValue(splitString, Integer.toString(36))
            val l_PageNumber = Utilities.FindValue(splitString, Integer.toString(39))
            // Keys 36, 39 and 40 are parsed as the record count, the page number and the total
            // pages. The page total is also stored globally in AppConstants.totalPages.
            val l_totPages = Utilities.FindValue(splitString, Integer.toString(40))

            val l_Records = Integer.parseInt(l_RecordCount)
            val l_searchRecordId = Integer.parseInt(l_PageNumber)
            AppConstants.totalPages = Integer.parseInt(l_totPages)
            val l_iMarketSegmentId = AppConstants.iMarketSegmentId
            val l_iInstrumentId = AppConstants.iInstrumentId
            // The array is sized by the record count, so a count of 0 gives an empty array and
            // shows a toast instead.
            symbolList = Array(l_Records) { arrayOfNulls<String>(3) }
            if (l_Records > 0) {
                var i: Int = 0
                // the records are the last fields of the response
                var j: Int = totalLength - l_Records

                while (j < totalLength) {
                    val splitDataRecord = Utilities.split(splitString[j], "$")
                    symbolList[i][0] = splitDataRecord[0]
                    symbolList[i][1] = splitDataRecord[1]
                    i++
                    j++
                }
            } else {
                Toast.makeText(
                    BaseApplication.INSTANCE as Context,
                    "No records found",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // A null response gives three rows of nulls rather than an empty array.
            symbolList = Array(3) { arrayOfNulls<String>(3) }
        }
        return symbolList
    }

    // Returns the key 19 message unchanged, or an empty string if splitting throws before that key
    // is read. Key 20 is parsed as maxLut, and an unparsable value leaves it at 0. When maxLut is
    // 0, token 3 is wrapped as one "`name!id!scrips" segment and handed to processProfileResponse.
    // Otherwise the new scrips are appended to the stored profile and written back. All exceptions
    // are printed and swallowed, so the caller always gets a string.
    suspend fun processAddScripResponse(addScripResponse: String?): String {
        var lerrorMsg = ""
        try {
            val token = Utilities.split(addScripResponse, "|")
            val lProfileId = Utilities.FindValue(token, Integer.toString(36))
            lerrorMsg = Utilities.FindValue(token, Integer.toString(19))
            var maxLut = 0
            // A duplicate scrip returns right away, leaving local storage and the profile list
            // untouched.
            if (lerrorMsg.length != 0 && lerrorMsg.contains("Scrip Already Exists")) {
                return lerrorMsg
            }
            val maxLutString = Utilities.FindValue(token, Integer.toString(20))
            try {
                maxLut = Integer.parseInt(maxLutString)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (maxLut == 0) {
                if (token.size > 2) {
                    if (Integer.parseInt(lProfileId) > 0) {
                        AppConstants.SELECT_PROFILE_INDEX = Integer.parseInt(lProfileId)
                        if (!(token[3].equals(""))) {
                            // Backticks inside the scrip text become '|' so that the backtick
                            // split in processProfileResponse sees only the one segment built
                            // below.
                            val scrip = token[3].replace('`', '|')
                            processProfileResponse(
                                "`" + AppConstants.STR_PROFILE_NAME + "!" + lProfileId + "!" + scrip,
                                maxLut.toString()
                            )

                        }
                    }
                }
            } else if (token.size > 2) {
                if (Integer.parseInt(lProfileId) > 0) {
                    AppConstants.SELECT_PROFILE_INDEX = Integer.parseInt(lProfileId)
                    if (!(token[3].equals(""))) {
                        // Builds the new record, which carries maxLut as its last value. Its scrip
                        // string is filled in below from the stored profile plus token 3.
                        var profile: UserProfiles = UserProfiles(
                            AppConstants.STR_PROFILE_NAME,
                            Integer.parseInt(lProfileId),
                            "",
                            AppConstants.strUserId,
                            "MARKETWATCH",
                            maxLut.toString()
                        )
                        // Fallback value. If the lookup throws, or returns null so that !! throws,
                        // this empty-scrip profile stays in place.
                        var oldProfile: UserProfiles = UserProfiles(
                            AppConstants.STR_PROFILE_NAME,
                            Integer.parseInt(lProfileId),
                            "",
                            AppConstants.strUserId,
                            "MARKETWATCH",
                            ""
                        )
                        try {
                            oldProfile = addScripRepo.localDataSource.getProfileByID(
                                AppConstants.strUserId, Integer.parseInt(lProfileId),
                                AppConstants.STR_PROFILE_NAME
                            )!!
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        try {
                            try {
                                // The new scrips are appended directly after the stored string; if
                                // that fails, only token 3 is kept.
                                profile.profilesScrips = oldProfile.profilesScrips + token[3]
                            } catch (e: Exception) {
                                e.printStackTrace()
                                profile.profilesScrips = token[3]

                            }

                            // Writes the merged profile, then records maxLut under
                            // maxProfileUpdatedTime.
                            addScripRepo.localDataSource.updateProfile(profile)
                            editor.putInt("maxProfileUpdatedTime", maxLut)
                            editor.commit()
                            // Removes the cached entry for this id before processProfileString
                            // rebuilds it from the merged scrip string.
                            AppConstants.profilelist.removeProfile(lProfileId.toInt())

                            processProfileString(profile)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lerrorMsg
    }

    // Splits the scrip string on "_" and each scrip on "$" into name, segment and instrument. For
    // each scrip it appends a TagData to the profile's entry in AppConstants.profilelist, creating
    // the entry if it is absent. Example: "_A$1$2_B$3$4$5" gives ["", "A$1$2", "B$3$4$5"]. The
    // empty first part is skipped, A gets instrument "2" and B gets "4^5". An exception stops the
    // loop and is printed.
    fun processProfileString(profile: UserProfiles) {
        try {
            val lProfileName = profile.profileName
            val lProfileId = profile.profileId.toString()
            val lscrip = Utilities.split(profile.profilesScrips, "_")
            // The loop starts at 1 only when the string begins with "_", which leaves an empty
            // first part.
            val m = if (lscrip[0] == "") 1 else 0
            val lScripsCnt1 = lscrip.size
            for (i in m until lScripsCnt1) {
                val lScripArr = Utilities.split(lscrip[i], "$")
                val lScripName = lScripArr[0]
                val lSegId = lScripArr[1]
                var lInstrId: String = lScripArr[2]
                try {
                    if (lScripArr.size > 3)
                        lInstrId = lScripArr[2] + "^" + lScripArr[3]
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val newScripDataList: ArrayList<TagData> = ArrayList()
                newScripDataList.add(0, TagData())
                newScripDataList[0].ExtractData(lScripName, lSegId, lInstrId)
                val profileData = AppConstants.profilelist.getData(lProfileId)
                if (profileData != null) {

                    var profileScrips: java.util.ArrayList<TagData> =
                        profileData.getTagData()
                    var mScripData = 0
                    val lCnt = ArrayList<TagData>()
                    var lTemp = profileScrips.size
                    // Copies the existing TagData in order and then appends the new one, so each
                    // pass grows the list by one and replaces the entry.
                    for (t in 0 until lTemp) {
                        lCnt.add(mScripData, profileScrips.get(t))
                        mScripData++
                    }
                    lTemp = newScripDataList.size
                    for (t in 0 until lTemp) {
                        lCnt.add(mScripData, newScripDataList.get(t))
                        mScripData++
                    }
                    // The rebuilt entry always carries "0" as its last value and an empty third
                    // argument, whatever the stored profile holds.
                    val profileClass = ProfileClass(
                        lProfileName,
                        Integer.parseInt(lProfileId),
                        "",
                        AppConstants.strUserId,
                        "MARKETWATCH",
                        "0",
                        lCnt
                    )

                    AppConstants.profilelist.putData(lProfileId, profileClass)
                } else {
                    val profileClass = ProfileClass(
                        lProfileName,
                        Integer.parseInt(lProfileId),
                        "",
                        AppConstants.strUserId,
                        "MARKETWATCH",
                        "0",
                        newScripDataList
                    )

                    AppConstants.profilelist.putData(lProfileId, profileClass)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Splits on "`" and skips part 0, the text before the first backtick; each later part has the
    // form "name!id!scrips". Each part is saved to the local data source on an I/O thread. maxLut
    // and today's date are written to preferences, and each scrip is appended to
    // AppConstants.profilelist the same way processProfileString does it.
    fun processProfileResponse(profileString: String, maxLut: String) {
        try {
            val lScripArr2 = Utilities.split(
                profileString,
                "`"
            )
            val cntm = lScripArr2.size
            for (j in 1 until cntm) {
                val lScripArr = Utilities.split(
                    lScripArr2[j],
                    "!"
                )
                val lProfileName: String = lScripArr[0]
                // This line is outside the inner try. A non-numeric id throws here, and the outer
                // catch ends processing of all remaining parts.
                var lProfileId: Int = lScripArr[1].toInt()

                try {
                    val lProfileScrips: String = lScripArr[2]
                    val profiles = UserProfiles(
                        lProfileName,
                        lProfileId,
                        lProfileScrips,
                        AppConstants.strUserId,
                        "MARKETWATCH",
                        maxLut
                    )
                    // Observable.just only wraps the data source. The subscribe callback runs on
                    // the io scheduler and launches a coroutine in GlobalScope for the actual
                    // update, so the save can finish after this method returns.
                    var rxObservable: Observable<ScripLocalDataSource> =
                        Observable.just(addScripRepo.localDataSource)
                    rxObservable.subscribeOn(Schedulers.io())
                        .autoDisposable(this)
                        .subscribe { newId ->
                            GlobalScope.launch {
                                addScripRepo.localDataSource.updateProfile(
                                    profiles
                                )
                            }
                        }
                    val c = Calendar.getInstance()
                    val sYear = c.get(Calendar.YEAR)
                    // Calendar.MONTH counts from 0, so 1 is added. The stored date has the form
                    // day/month/year without padding, e.g. 5/3/… for the fifth of March.
                    val sMonth = c.get(Calendar.MONTH) + 1

                    val sDay = c.get(Calendar.DAY_OF_MONTH)


                    // maxLut must be numeric. Otherwise this throws, the inner catch prints it and
                    // the date below is not written, but the scrip loop after the catch still
                    // runs.
                    editor.putInt("maxProfileUpdatedTime", maxLut.toInt())
                    editor.commit()
                    editor.putString(
                        "lastProfileDownloadedTime",
                        sDay.toString() + "/" + sMonth + "/" + sYear
                    )
                    editor.commit()


                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // Parts are used from index 1, skipping whatever precedes the first "_". Unlike
                // processProfileString, a fourth "$" part is not joined into the instrument id.
                val temp = Utilities.split(lScripArr[2], "_")
                val cnt = temp.size
                for (t in 1 until cnt) {
                    val lScripArrs = Utilities.split(temp[t], "$")
                    val lScripName = lScripArrs[0]
                    val lSegId = lScripArrs[1]
                    val lInstrId = lScripArrs[2]
                    val newScripDataList: ArrayList<TagData> = ArrayList()
                    newScripDataList.add(0, TagData())
                    newScripDataList.get(0).ExtractData(lScripName, lSegId, lInstrId)
                    val profileData = AppConstants.profilelist.getData(lProfileId.toString())
                    if (profileData != null) {

                        var profileScrips: java.util.ArrayList<TagData> =
                            profileData.getTagData()
                        var mScripData = 0
                        val lCnt = ArrayList<TagData>()
                        var lTemp = profileScrips.size
                        for (t in 0 until lTemp) {
                            lCnt.add(mScripData, profileScrips.get(t))
                            mScripData++
                        }
                        lTemp = newScripDataList.size
                        for (t in 0 until lTemp) {
                            lCnt.add(mScripData, newScripDataList.get(t))
                            mScripData++
                        }
                        val profileClass = ProfileClass(
                            lProfileName,
                            lProfileId,
                            "",
                            AppConstants.strUserId,
                            "MARKETWATCH",
                            "0",
                            lCnt
                        )
                        AppConstants.profilelist.putData(lProfileId.toString(), profileClass)
                    } else {
                        val profileClass = ProfileClass(
                            lProfileName,
                            lProfileId,
                            "",
                            AppConstants.strUserId,
                            "MARKETWATCH",
                            "0",
                            newScripDataList
                        )

                        AppConstants.profilelist.putData(lProfileId.toString(), profileClass)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Both values default to null, so a call with no arguments clears the current error.
    private fun applyState(
        events: AddScripResponse? = null,
        error: Throwable? = null
    ) {
        this.error.postValue(error)
        this.events.postValue(events)
    }


    // Forwards straight to the repository. The result arrives later through the subscription in
    // init and ends up in symbolList.
    fun searchSymbol(
        nSegId: Int,
        nInstruId: Int,
        nContractType: Int,
        sInstrumentName: String,
        nPageNO: Int,
        sSymbol: String,
        sExpiryDate: String,
        sStrikePrice: String,
        sOptionType: String,
        sIntruType: String
    ) {

        addScripRepo.SymbolLookup(
            nSegId,
            nInstruId,
            nContractType,
            sInstrumentName,
            nPageNO,
            sSymbol,
            sExpiryDate,
            sStrikePrice,
            sOptionType,
            sIntruType
        )
    }

    // The outcome arrives through the state subscription in init and ends up in addScripResponse.
    fun addScrip(nSegId: Int, nInstruId: Int, profileName: String, strAddScrips: String) {

        addScripRepo.addScrips(nSegId, nInstruId, profileName, strAddScrips)
    }

    companion object {
        /**
         * ViewModelProviders keeps the instance tied to the fragment, so later calls return the
         * same view model and ignore a different repo.
         */
        fun instance(
            fragment: Fragment,
            repo: AddScripRepository
        ): AddScripViewModel =
            ViewModelProviders.of(fragment, AddScripViewModelFactory(repo))
                .get(AddScripViewModel::class.java)
    }
}
