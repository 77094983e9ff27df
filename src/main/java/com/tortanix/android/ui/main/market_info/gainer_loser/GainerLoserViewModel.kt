/*
 * Turns the repository's request-state stream into LiveData for the screen: pagedList for loaded
 * rows, error for the last failure, and refreshing for the load flag. On the first gainerLosere
 * call, three subscriptions are set up. A true refreshing value requests data, the sort stream
 * sets refreshing to true, and each repository Result is applied on the UI scheduler. Success and
 * Failure post refreshing false, so the next true passes distinctUntilChanged. The refresh
 * subscription keeps the arguments of that first call.
 */
package com.tortanix.android.ui.main.market_info.gainer_loser

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.GainerLoserInfo
import com.uber.autodispose.autoDisposable

class GainerLoserViewModel(private val gainerLoser: GainerLoserRepository) : BaseViewModel() {

    companion object {
        fun instance(fragment: Fragment, gainerloser: GainerLoserRepository): GainerLoserViewModel {
            // ViewModelProviders returns the instance already stored for this fragment, so the
            // factory, and the repository passed here, is used only when none exists yet.
            return ViewModelProviders.of(fragment,GainerLoserViewModelFactory(gainerloser))
                    .get(GainerLoserViewModel::class.java)
        }
        const val sortByLetter = "full_name"
        const val sortByUpdate = "updated"
        const val sortByCreated = "created"
    }
    private val events = MutableLiveData<List<GainerLoserInfo>>()
    val sort = MutableLiveData<String>()
    val refreshing = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable?>()
    val pagedList = MutableLiveData<List<GainerLoserInfo>>()
    /** Set by the first gainerLosere call, so a later one only reloads. */
    private var wired = false

    /**
     * The first call adds three subscriptions that last as long as this view model's scope; a
     * later call, as a recreated fragment makes, reloads the list it names.
     */
    fun gainerLosere(instId: String,instName: String,data: String,segmentId: String) {
        if (wired) return refreshDataSource(instId,instName,data,segmentId)
        wired = true


        // 刷新状态变为 true 时重新请求数据
        refreshing.toReactiveStream()
                .distinctUntilChanged()
                .filter { it }
                .autoDisposable(this)
                .subscribe {
                    refreshDataSource(instId,instName,data,segmentId)
                }

        // startWith(sortByUpdate) makes wiring alone trigger the first load. After that, only a
        // different key passes distinctUntilChanged, so posting "updated" right after wiring does
        // not reload.
        sort.toReactiveStream()
                .startWith(sortByUpdate)
                .distinctUntilChanged()
                .doOnNext {
                    refreshing.postValue(true)
                }
                .autoDisposable(this)
                .subscribe()
        gainerLoser
                .subscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    // Loading and Idle call applyState with no arguments, which clears error to
                    // null. Success and Failure end the refresh, and Failure leaves pagedList as
                    // it was.
                    when (it) {
                        is Result.Loading -> applyState()
                        is Result.Idle -> applyState()
                        is Result.Failure -> {
                            applyState(error = it.error)
                            refreshing.postValue(false)
                        }
                        is Result.Success -> {
                            refreshing.postValue(false)
                            pagedList.postValue(it.data)
                        }
                    }
                }.autoDisposable(this).subscribe()
    }

    // 重新请求数据
    fun refreshDataSource(instId: String,instName: String,data: String,segmentId: String){
        gainerLoser.refreshDataSource(instId,instName,data,segmentId)
    }
    /**
     * Both parameters default to null, so a call without arguments clears events and error.
     */
    private fun applyState(events: List<GainerLoserInfo>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }
}
