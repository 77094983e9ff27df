/*
 * Bridges the repository's request-state streams to LiveData for the mutual fund list screen.
 * navFilter and aumFilter each start two subscriptions: one turns refreshingAum becoming true into
 * a repository refresh, and the other maps each Result into error, refreshingAum and the
 * paged-list LiveData. Call one of them before setting refreshingAum, since nothing reacts to that
 * flag until then. Every subscription goes through AutoDispose with this view model as its scope.
 */
package com.tortanix.android.ui.main.mutual_fund

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.AumFilter
import com.tortanix.android.entity.ScreenerFilter
import com.uber.autodispose.AutoDispose

class MutualFundListViewModel(private val mutualFund: MutualFundListRepository) : BaseViewModel() {

    companion object {
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"

        /**
         * Goes through ViewModelProviders with the fragment, so the same fragment gets back the
         * same instance on later calls, and the repository passed in matters only on the first
         * call.
         */
        fun instance(fragment: Fragment, mutualFund: MutualFundListRepository) =
            ViewModelProviders.of(fragment, MutualFundListViewModelFactory(mutualFund))
                .get(MutualFundListViewModel::class.java)
    }

    private val events by lazy { MutableLiveData<ScreenerFilter>() }
    private val aumEvents by lazy { MutableLiveData<AumFilter>() }

    val sort by lazy { MutableLiveData<String>() }
    val refreshingAum by lazy { MutableLiveData<Boolean>() }
    val refreshingAumDetails by lazy { MutableLiveData<Boolean>() }

    val error by lazy { MutableLiveData<Throwable>() }

    val pagedList by lazy { MutableLiveData<ScreenerFilter>() }
    val aumPagedList by lazy { MutableLiveData<AumFilter>() }


    fun navFilter() {
        // distinctUntilChanged followed by filter means only a change to true starts a refresh:
        // posting true twice in a row triggers one refresh, and the false posted on Success or
        // Failure is what lets the next true trigger again.
        refreshingAum.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                refreshDataSource()
            }

        mutualFund.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                // Loading and Idle call applyState with no arguments, which posts null to error
                // and clears any earlier failure; Success posts to pagedList only when data is
                // non-null.
                when (it) {
                    is Result.Loading -> {
                        applyState()
                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshingAum.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        if (it.data != null) pagedList.postValue(it.data!!)
                    }
                    else -> {}
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    fun aumFilter() {
        // Watches the same refreshingAum flag as navFilter, so if both have been called, a single
        // true starts both refreshes.
        refreshingAum.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                refreshDataSourceAUM()
            }

        mutualFund.subscribeAumRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                when (it) {
                    is Result.Loading -> {
                        applyAumState()
                    }
                    is Result.Idle -> {
                        applyAumState()
                    }
                    is Result.Failure -> {
                        applyAumState(error = it.error)
                        refreshingAum.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        if (it.data != null) aumPagedList.postValue(it.data!!)
                    }
                    else -> {}
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    fun refreshDataSource() {
        mutualFund.refreshDataSource()
    }

    fun refreshDataSourceAUM() {
        mutualFund.refreshDataSourceAUM()
    }

    /**
     * Posts both values even when they are null, so every call overwrites the previous error and
     * event.
     */
    private fun applyState(events: ScreenerFilter? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    private fun applyAumState(aumEvents: AumFilter? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.aumEvents.postValue(aumEvents)
    }

}
