/*
 * Turns the repository's request-state stream into LiveData for the parity screen, and parses each
 * successful response into the shared parity store. The init block subscribes once on the UI
 * scheduler, and AutoDispose ties that subscription to this view model. fetchParityData only asks
 * the repository to refresh; its result comes back through that same subscription. Instances come
 * from instance(), which builds the model through ParityViewModelFactory with the given
 * repository.
 */
package com.tortanix.android.ui.main.parityReport

import android.content.SharedPreferences

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.android.rhine.util.SingletonHolderSingleArg
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.utils.Utilities
import com.uber.autodispose.AutoDispose

class ParityViewModel(private val repo: ParityRepository) : BaseViewModel() {

    private val events = MutableLiveData<String>()
    val error = MutableLiveData<Throwable>()
    val loading = MutableLiveData<Boolean>()
    val parityResponse = MutableLiveData<String>()
    val l_sharedPreferences: SharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", 0)
    val editor: SharedPreferences.Editor = l_sharedPreferences.edit()
    /** Subscribes to the repository's request state for the lifetime of this view model. */
    init {
        // Loading and Idle clear error and events through applyState, and Failure posts its error.
        // Success does not call applyState, so any error posted earlier stays in place.
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> {
                        applyState()
                        loading.postValue(true)
                    }
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = result.error)
                        loading.postValue(false)
                    }
                    is Result.Success -> {
                        loading.postValue(false)
                        // The parse runs before parityResponse is posted, so the store already
                        // holds the new records when observers of parityResponse are notified.
                        ProcessParityCalcResponse(result.data)
                        parityResponse.postValue(result.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }
    /** Requests fresh parity data from the repository. */
    fun fetchParityData() {
        repo.refreshDataSource()
    }


    // Field 36 holds the record count; the records are the trailing '|' fields,
    // each laid out as key`base prices`future prices.
    private fun ProcessParityCalcResponse(strResponseString: String){
        try {
            var strParityCalcRecords = Utilities.split(strResponseString, "|")

            // If the count is not a number, toInt throws before anything is stored, and the catch
            // below leaves the store as it was.
            val iCountOfRecords = Utilities.FindValue(strParityCalcRecords, 36.toString()).toInt()
            if (iCountOfRecords > 0) {
                // The records are the last iCountOfRecords pieces: with 40 pieces and a count of
                // 3, iStart is 37 and the records are pieces 37, 38 and 39.
                val iStart: Int = strParityCalcRecords.size - iCountOfRecords

                var strRecord: Array<String>?
                var strKey: Array<String>?
                var strBasePrice: Array<String>?
                var strFuturePrice: Array<String>?
                var pcalc: ParityCalc
                for (i in 0 until iCountOfRecords) {
                    strRecord = Utilities.split(strParityCalcRecords[i + iStart], "`")
                    // Records with an empty base or future part are skipped. A record with fewer
                    // than three backtick parts throws instead and ends the whole parse, but
                    // records stored before it stay stored.
                    if (strRecord!![1].length == 0 || strRecord!![2].length == 0) continue
                    strKey = Utilities.split(strRecord!![0], ",")
                    // Only keys with exactly four comma parts are kept: part 0 becomes the store
                    // key, and parts 1 to 3 go to ParityCalc.
                    if (strKey!!.size == 4) {
                        strBasePrice = Utilities.split(strRecord!![1], "!")
                        // Each '!'-separated entry becomes a two-slot row holding the text before
                        // and after '$'. For example, "A$12.5" gives ["A", "12.5"]. An entry that
                        // splits into fewer than two pieces throws on strData[1].
                        val strBasePriceAr = Array(strBasePrice.size) { arrayOfNulls<String>(2) }
                        for (k in strBasePrice.indices) {
                            val strData = Utilities.split(strBasePrice[k], "$")
                            strBasePriceAr[k][0] = strData[0]
                            strBasePriceAr[k][1] = strData[1]
                        }
                        // Future prices use the same entry layout as the base prices above.
                        strFuturePrice = Utilities.split(strRecord!![2], "!")
                        val strFuturePriceAr = Array(strFuturePrice.size) { arrayOfNulls<String>(2) }
                        for (k in strFuturePrice.indices) {
                            val strData = Utilities.split(strFuturePrice[k], "$")
                            strFuturePriceAr[k][0] = strData[0]
                            strFuturePriceAr[k][1] = strData[1]
                        }

                        pcalc = ParityCalc(strKey!!.get(1), strKey!!.get(2), strKey!!.get(3), strBasePriceAr, strFuturePriceAr)
                        AppConstants.parityStore.putParityData(strKey!!.get(0), pcalc)
                    }
                }
            }
        }catch (ex: Exception){
            // Any parse failure ends here and is only printed, not posted to error, so the
            // screen's state still reflects the repository result alone.
            println( "ParityCalcResp " + ex)
        }
    }

    class ParityViewModelFactory(private val repo: ParityRepository)
        : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds a ParityViewModel over the stored
         * repository, so the unchecked cast holds only when ParityViewModel is the class
         * requested.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ParityViewModel(repo) as T
        }

        companion object :
            SingletonHolderSingleArg<ParityViewModelFactory, ParityRepository>(
                ::ParityViewModelFactory
            )
    }

    /**
     * Both arguments default to null, so a bare call posts null to error and events, clearing what
     * observers last received.
     */
    private fun applyState(events: String? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    companion object {
        /**
         * ViewModelProviders keys the model to the fragment, so later calls for the same fragment
         * return the existing model. The factory, and with it repo, is used only on the first
         * call.
         */
        fun instance(fragment: Fragment, repo: ParityRepository): ParityViewModel {
            return ViewModelProviders.of(fragment, ParityViewModelFactory(repo))
                .get(ParityViewModel::class.java)
        }
    }
}
