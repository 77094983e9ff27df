/*
 * Holds alert state for the UI as LiveData, fed by the repository's request-state stream. In init,
 * that stream is observed on the UI scheduler. Success data goes into alertData, failures go into
 * error, and both clear refreshing. Each sort value, starting with sortByUpdate, sets refreshing
 * to true. AutoDispose ties every subscription to this view model's lifecycle.
 */
package com.tortanix.android.ui.main.alerts

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.alertResponse
import com.uber.autodispose.AutoDispose

class AlertViewModel(private val repo: AlertRepository) : BaseViewModel() {

    val alertData: MutableLiveData<List<alertResponse>> = MutableLiveData()
    private val events: MutableLiveData<List<alertResponse>> = MutableLiveData()


    val sort: MutableLiveData<String> = MutableLiveData()
    val refreshing: MutableLiveData<Boolean> = MutableLiveData()


    val error: MutableLiveData<Throwable> = MutableLiveData()

    val pagedList: MutableLiveData<List<alertResponse>> = MutableLiveData()

    init {
        // Wrapped for auto-disposal but never subscribed
        refreshing
            .toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this))

        // startWith sends sortByUpdate first, so refreshing becomes true as soon as the view model
        // is built. distinctUntilChanged drops repeats: posting "updated" again right after the
        // start value emits nothing.
        sort
            .toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext { refreshing.postValue(true) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        repo.subscribeRemoteRequestState()

            .observeOn(RxSchedulers.ui)
            .doOnNext {
                // Loading and Idle reset error and events to null. Failure posts its error but
                // leaves alertData as it was.
                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshing.postValue(false)
                    }

                    is Result.Success -> {
                        refreshing.postValue(false)
                        alertData.postValue(it.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()


    }

    fun addAlert(
        identifier: Int,
        price: Float,
        direction: String,
        schemeName: String,
        segId: Int,
        instId: Int
    ) {
        repo.addAlert(identifier, price, direction, schemeName, segId, instId)

    }


    /**
     * Both parameters default to null, so a call with no arguments clears both values. postValue
     * lets this run from any thread.
     */
    private fun applyState(events: List<alertResponse>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }


    companion object {
        const val sortByUpdate = "updated"
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"

        /**
         * ViewModelProviders keeps one instance per fragment, so once that instance exists, the
         * repo passed on later calls is not used.
         */
        fun instance(fragment: Fragment, repo: AlertRepository) =
            ViewModelProviders.of(fragment, AlertViewModelFactory(repo)).get(AlertViewModel::class.java)
    }
}
