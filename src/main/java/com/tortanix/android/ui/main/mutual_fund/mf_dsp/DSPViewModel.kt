/*
 * Loads a list of DSP schemes through DSPRepository and exposes the results and the request state
 * as LiveData. aum() connects three streams: each new sort value sets refreshingAum to true, a
 * change of refreshingAum to true starts a page-1 request with fixed codes, and the repository's
 * request state is observed on the UI scheduler. That request state clears refreshingAum after a
 * success or failure, posts the error, and posts non-null data to pagedList. No request starts
 * until aum() has been called.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_dsp

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DSPResponse
import com.uber.autodispose.AutoDispose

class DSPViewModel(
    private val dsp: DSPRepository
) : BaseViewModel() {
    private val events = MutableLiveData<List<DSPResponse>>()
    val sort = MutableLiveData<String>()
    // For UI.
    val refreshingAum = MutableLiveData<Boolean>()
    val refreshingAumDetails = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()

    val pagedList = MutableLiveData<List<DSPResponse>>()

    /** Set by the first aum call; a later one keeps the list the view model holds. */
    private var wired = false

    /**
     * The first call adds the subscriptions, and AutoDispose ends them with the ViewModel. A later
     * call, from a view made again, adds none.
     */
    fun aum() {
        if (wired) return
        wired = true
        refreshingAum
            .toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // The request uses fixed codes, and the sort value never reaches it because
                // orderBy is always "0".
                refreshDataSource(pageNo = "1", schemeCategoryCode = "4", ftCode = "", schemeTypeCode = "1", orderBy = "0", schmeSubCategoryCode = "0")
            }
        sort
            .toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext { refreshingAum.postValue(true) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        dsp.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = result.error)
                        refreshingAum.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        // A success with null data leaves the previous list in pagedList.
                        if (result.data != null) {
                            pagedList.postValue(result.data)
                        }
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

    }

    /**
     * Both values are always posted. A Loading or Idle state therefore clears an earlier error to
     * null, and postValue delivers only the latest value if several are posted before the main
     * thread runs.
     */
    private fun applyState(
        events: List<DSPResponse>? = null,
        error: Throwable? = null
    ) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    companion object {
        /**
         * ViewModelProviders returns the view model already kept for this fragment if there is
         * one, so the new factory is only used the first time.
         */
        fun instance(fragment: Fragment, dsp: DSPRepository) =
            ViewModelProviders.of(fragment, DSPViewModelFactory(dsp))[DSPViewModel::class.java]

        const val sortByCreated = "created"
        const val sortByUpdate = "updated"
        const val sortByLetter = "full_name"
    }

    fun refreshDataSource(
        pageNo: String,
        schemeCategoryCode: String,
        ftCode: String,
        schemeTypeCode: String,
        orderBy: String,
        schmeSubCategoryCode: String
    ) {
        dsp.refreshDataSource(pageNo,schemeCategoryCode,ftCode , schemeTypeCode,orderBy ,schmeSubCategoryCode)
    }

}
