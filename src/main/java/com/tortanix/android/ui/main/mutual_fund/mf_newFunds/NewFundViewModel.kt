/*
 * Drives the new-fund list screen through LiveData fields filled by three streams that aum
 * subscribes to, each disposed with this model through AutoDispose. A sort change sets
 * refreshingAum to true. Each new true value on refreshingAum triggers a page-1 reload. The
 * repository's results arrive on the UI scheduler. Success posts the list to pagedList, Failure
 * posts the error, and both set refreshingAum back to false, which lets the next true start
 * another reload.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_newFunds

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.AumResponse
import com.tortanix.android.entity.NewFunds
import com.uber.autodispose.AutoDispose

class NewFundViewModel(
    private val repo: NewFundRepository
) : BaseViewModel() {

    private val events = MutableLiveData<List<AumResponse>>()
    val sort = MutableLiveData<String>()
    val refreshingAum = MutableLiveData<Boolean>()
    val refreshingAumDetails = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val pagedList = MutableLiveData<List<NewFunds>>()
    val detailPagedList = MutableLiveData<List<NewFunds>>()

    companion object {
        fun instance(fragment: Fragment, newFund: NewFundRepository): NewFundViewModel {
            return ViewModelProviders.of(
                fragment,
                NewFundViewModelFactory(newFund)
            ).get(
                NewFundViewModel::class.java)
        }

        const val sortByUpdate = "updated"
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
    }


    fun aum() {
        // With distinctUntilChanged and then the filter, only a change to true triggers a reload.
        // Posting true twice in a row loads once, so refreshingAum must return to false first.
        refreshingAum.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this)).subscribe {
                refreshDataSource(1)
            }

        sort.toReactiveStream()
                .startWith(sortByUpdate)
                .distinctUntilChanged()
                .doOnNext {
                    refreshingAum.postValue(true)
                }
                .`as`(AutoDispose.autoDisposable(this)).subscribe()

        // This subscription is made in the same call, so it is already in place for the first
        // load's results, which matters because the repository's processor does not replay.
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> {
                        // Loading and Idle clear both error and events, because applyState
                        // defaults each argument to null.
                        applyState()
                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        applyState(error = result.error)
                        refreshingAum.postValue(false)

                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        // A Success with null data leaves pagedList as it was, but refreshingAum
                        // is still cleared above.
                        result.data?.let { pagedList.postValue(it) }
                    }
                }
            }.`as`(AutoDispose.autoDisposable(this)).subscribe()
    }

    fun refreshDataSource(count: Int) {
        repo.refreshDataSource(count)
    }

    fun filterData(orderbyValue: String, mutualfundValue: String,searchSchemeName:String) {
        repo.filterData(orderbyValue, mutualfundValue,searchSchemeName)
    }

    /**
     * Every call overwrites both fields, so passing only error also resets events to null.
     */
    private fun applyState(events: List<AumResponse>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

}
