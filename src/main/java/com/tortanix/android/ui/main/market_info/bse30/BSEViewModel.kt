/*
 * Holds list state for a market-info screen and drives reloads through Rx streams built from
 * LiveData. A new sort value sets refreshing to true, which asks the repository to reload. The
 * repository's request-state stream then fills pagedList or error and sets refreshing back.
 * bseData or niftyData must be called once to build this wiring, and the one called decides which
 * source reloads.
 */
package com.tortanix.android.ui.main.market_info.bse30

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.BSENiftyInfo
import com.uber.autodispose.AutoDispose

class BSEViewModel(
        private val repo: BSERepository
) : BaseViewModel() {

    companion object {

        const val sortByCreated = "created"

        const val sortByUpdate = "updated"

        const val sortByLetter = "full_name"

        fun instance(fragment: Fragment, bse: BSERepository): BSEViewModel {
            // ViewModelProviders returns the instance already kept for this fragment and calls the
            // factory's create only when there is none, so bse is used only on first creation.
            return ViewModelProviders.of(fragment, BSEViewModelFactory.getInstance(bse))
                    .get(BSEViewModel::class.java)
        }
    }

    private val events = MutableLiveData<List<BSENiftyInfo>>()

    val sort = MutableLiveData<String>()

    val refreshing = MutableLiveData<Boolean>()

    val error = MutableLiveData<Throwable>()

    /**
     * Receives the list from each Success; Loading, Idle and Failure leave it holding the previous
     * list.
     */
    val pagedList = MutableLiveData<List<BSENiftyInfo>>()

    /** Set by the first bseData or niftyData call, so a recreated fragment does not wire this view model again. */
    private var wired = false

    /**
     * Starts three subscriptions, all tied to this view model through AutoDispose. Later calls do
     * nothing.
     */
    fun bseData() {
        if (wired) return
        wired = true
        // distinctUntilChanged followed by filter means a reload starts only when refreshing
        // changes to true; a second true while the first is still pending is dropped.
        refreshing.toReactiveStream()
                .distinctUntilChanged()
                .filter { it }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    refreshBseSource()
                }
        // startWith requests a first load with sortByUpdate even if sort was never set; after
        // that, each new distinct sort value posts true to refreshing, which starts the reload
        // above.
        sort.toReactiveStream()
                .startWith(sortByUpdate)
                .distinctUntilChanged()
                .doOnNext {
                    refreshing.postValue(true)
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
        // Results are observed on the UI scheduler; both Failure and Success reset refreshing to
        // false, which lets the next true pass distinctUntilChanged.
        repo.subscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    return@doOnNext when (it) {
                        is Result.Loading -> {
                            applyState()
                        }
                        is Result.Idle -> {
                            applyState()
                        }
                        is Result.Failure -> {
                            applyState(error = it.error)
                            refreshing.postValue(false)
                        }
                        is Result.Success -> {
                            refreshing.postValue(false)
                            pagedList.postValue(it.data)
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * Same wiring as bseData, but refreshes reload the Nifty source; because the wired flag is
     * shared, calling this after bseData does nothing.
     */
    fun niftyData() {
        if (wired) return
        wired = true
        refreshing.toReactiveStream()
                .distinctUntilChanged()
                .filter { it }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    refreshNiftySource()
                }
        sort.toReactiveStream()
                .startWith(sortByUpdate)
                .distinctUntilChanged()
                .doOnNext {
                    refreshing.postValue(true)
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
        repo.subscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    return@doOnNext when (it) {
                        is Result.Loading -> {
                            applyState()
                        }
                        is Result.Idle -> {
                            applyState()
                        }
                        is Result.Failure -> {
                            applyState(error = it.error)
                            refreshing.postValue(false)
                        }
                        is Result.Success -> {
                            refreshing.postValue(false)
                            pagedList.postValue(it.data)
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * Called from the refreshing subscription; calling it directly reloads without going through
     * refreshing.
     */
    fun refreshBseSource() = repo.refreshBseSource()

    fun refreshNiftySource() = repo.refreshNiftySource()

    /**
     * With the defaults, Loading and Idle post null to both error and events, clearing any earlier
     * error.
     */
    private fun applyState(
            events: List<BSENiftyInfo>? = null,
            error: Throwable? = null
    ) {
        this.error.postValue(error)
        this.events.postValue(events)
    }
}
