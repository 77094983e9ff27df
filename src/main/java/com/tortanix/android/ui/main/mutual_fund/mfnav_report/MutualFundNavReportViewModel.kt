/*
 * Loads a mutual fund NAV report through the repository and exposes the outcome as LiveData for
 * the UI. navReport wires three streams, once: a sort change sets refreshing to true, a rising
 * refreshing value asks the repository to reload, and the repository's request-state stream,
 * observed on the UI thread, sets error, refreshing and pagedList. The refreshing flag ties these
 * together, and it must go back to false before another true can start a new reload.
 */
package com.tortanix.android.ui.main.mutual_fund.mfnav_report

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.MfnavResponse
import com.uber.autodispose.AutoDispose

class MutualFundNavReportViewModel(
    private val repo: MutualFundNavReportRepository
) : BaseViewModel() {

    companion object {
        /**
         * The ViewModel is scoped to the given fragment and is built through a factory of mfnav.
         */
        fun instance(fragment: Fragment, mfnav: MutualFundNavReportRepository): MutualFundNavReportViewModel =
            ViewModelProviders.of(
                fragment,
                MutualFundNavReportViewModelFactory(mfnav)
            ).get(MutualFundNavReportViewModel::class.java)

        /**
         * These are sort keys for the sort LiveData. This class only emits sortByUpdate, as the
         * initial value.
         */
        const val sortByLetter = "full_name"
        const val sortByUpdate = "updated"
        const val sortByCreated = "created"
    }

    private val events = MutableLiveData<MfnavResponse>()

    val sort = MutableLiveData<String>()

    val refreshing = MutableLiveData<Boolean>()

    val error = MutableLiveData<Throwable>()

    val pagedList = MutableLiveData<List<MfnavResponse>>()

    /** Set by the first navReport call, so a later one only reloads. */
    private var wired = false

    /**
     * The first call adds the subscriptions, which last until this ViewModel's AutoDispose scope
     * ends; a later call reloads its own query.
     */
    fun navReport(
        schmeCategoryCode: String,
        ftCode: String,
        count: String,
        schmeTypeCode: String,
        schemeName: String
    ) {
        if (wired) return refreshDataSource(schmeCategoryCode, ftCode, count, schmeTypeCode, schemeName)
        wired = true

        // Every reload from this stream uses the arguments captured on this first call. Because of
        // distinctUntilChanged, true only triggers after a false. For example, true, true reloads
        // once, while true, false, true reloads twice.
        refreshing.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                refreshDataSource(schmeCategoryCode, ftCode, count, schmeTypeCode, schemeName)
            }

        // Starting with sortByUpdate makes this subscription set refreshing to true, which starts
        // the initial load. A repeated sort key is dropped.
        sort.toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext { refreshing.postValue(true) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        // Apply side effects on the incoming remote model request state emissions.
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> applyState()

                    is Result.Idle -> applyState()

                    is Result.Failure -> {
                        // Loading and Idle clear error and events to null. A failure posts its
                        // error and resets refreshing, so a later true passes the distinct filter.
                        applyState(error = result.error)
                        refreshing.postValue(false)
                    }

                    is Result.Success<*> -> {
                        refreshing.postValue(false)
                        // A success with null data leaves the previous list in place.
                        if (result.data != null) {
                            pagedList.postValue(result.data as List<MfnavResponse>)
                        }
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

    }

    fun refreshDataSource(schmeCategoryCode: String, ftCode: String, count: String, schmeTypeCode: String, schemeName: String) =
        repo.refreshDataSource(schmeCategoryCode, ftCode, count, schmeTypeCode, schemeName)

    private fun applyState(data: MfnavResponse? = null, error: Throwable? = null) {

        // Both values are always posted, so calling this with no arguments clears them.
        this.error.postValue(error)
        events.postValue(data)

    }
}
