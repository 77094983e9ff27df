/*
 * Drives the mutual fund screener list. On the first screener call it wires sort changes to the
 * refreshingAum flag, the flag to repository reloads, and the repository's request-state stream
 * back into pagedList, error and the flag. Results arrive only through
 * subscribeRemoteRequestState. refreshingAum works as a latch: it is set true to ask for a load,
 * and it is reset to false when a load succeeds or fails.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.AumResponse
import com.tortanix.android.entity.MFScreener
import com.uber.autodispose.AutoDispose

class ScreenerViewModel(private val screener: ScreenerRepository) : BaseViewModel() {
    /**
     * Written only by applyState.
     */
    private val events = MutableLiveData<List<AumResponse>>()

    /**
     * Sort key. The wiring in screener compares each new value with the last one, so setting the
     * same key again does not cause a reload.
     */
    val sort = MutableLiveData<String>()
    val refreshingAum = MutableLiveData<Boolean>()

    val refreshingAumDetails = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val pagedList = MutableLiveData<List<MFScreener>>()

    companion object {
        const val     sortByLetter = "full_name"
        const val     sortByCreated = "created"
        // Same value as the default that screener puts into the sort stream, so setting it first
        // causes no extra load.
        const val     sortByUpdate = "updated"

        // ViewModelProviders returns the instance already stored for this fragment if one exists;
        // the factory builds a new view model only otherwise.
        fun instance(fragment: Fragment, screener: ScreenerRepository): ScreenerViewModel {
            return ViewModelProviders
                    .of(fragment, ScreenerViewModelFactory(screener))
                    .get(ScreenerViewModel::class.java)
        }
    }



    /** Set by the first screener call, so a later one only reloads. */
    private var wired = false

    /**
     * The first call adds three subscriptions; AutoDispose ties them to this view model's
     * lifetime. A later call reloads its own query.
     */
    fun screener(SchmeCategoryCode:String,
                  ftCode: String,
                  pageNo: Int,
                  schmeTypeCode:String,
                  orderBy:String,
                  schemeName:String
    ) {
        if (wired) return refreshDataSource(SchmeCategoryCode, ftCode, pageNo, schmeTypeCode, orderBy, schemeName)
        wired = true
        // Reloads with the arguments captured from this first call. Because of
        // distinctUntilChanged, a second true passes only after the flag has gone back to false.
        refreshingAum.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                refreshDataSource( SchmeCategoryCode,
                ftCode,
                pageNo,
                schmeTypeCode,
                orderBy,
                schemeName)
            }

        // startWith("updated") fires once at wiring time and posts true, which starts the initial
        // load through the subscription above.
        sort.toReactiveStream()
                .startWith("updated")
                .distinctUntilChanged()
                .doOnNext { refreshingAum.postValue(true) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()

        // Loading and Idle clear error and events by posting null.
        screener.subscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext { result ->
                    when (result) {
                        is Result.Loading -> { applyState() }
                        is Result.Idle    -> { applyState() }
                        is Result.Failure -> {
                            applyState(error = result.error)
                            // Resetting the flag re-arms the latch for the next request.
                            refreshingAum.postValue(false)
                        }
                        is Result.Success -> {
                            refreshingAum.postValue(false)
                            // A null payload leaves pagedList unchanged.
                            result.data?.let { pagedList.postValue(result.data) }
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * Returns nothing; the outcome comes back through the request-state subscription set up in
     * screener.
     */
    fun refreshDataSource(SchmeCategoryCode:String,
                           ftCode: String,
                           pageNo: Int,
                           schmeTypeCode:String,
                           orderBy:String,
                           schemeName:String
    ) {
        screener.refreshDataSource( SchmeCategoryCode,
                                    ftCode,
                                    pageNo,
                                    schmeTypeCode,
                                    orderBy,
                                    schemeName)
    }

    private fun applyState(events: List<AumResponse>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }
}
