/*
 * Turns sort changes into repository refreshes and exposes the results as LiveData. A distinct
 * sort value sets refreshingAum to true, which triggers a refresh. Results from the repository
 * then update pagedList, error and refreshingAum on the UI scheduler. All three subscriptions end
 * with the view model's lifetime through AutoDispose.
 */
package com.tortanix.android.ui.main.pivot

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.PivotResponse
import com.uber.autodispose.AutoDispose

class PivotViewModel(private val pivot: PivotRepository) : BaseViewModel() {
    companion object {

        const val sortByUpdate = "updated"
        const val sortByCreated = "created"
        const val sortByLetter = "full_name"

        /**
         * Goes through ViewModelProviders, so repeated calls for the same fragment return the same
         * instance.
         */
        fun instance(fragment: Fragment, pivot: PivotRepository) =
            ViewModelProviders.of(fragment, PivotViewModelFactory(pivot))
                .get(PivotViewModel::class.java)
    }

    private val events = MutableLiveData<PivotResponse>()

    val pagedList = MutableLiveData<PivotResponse>()

    val refreshingAum = MutableLiveData<Boolean>()
    val refreshingAumDetails = MutableLiveData<Boolean>()
    val sort = MutableLiveData<String>()
    val error = MutableLiveData<Throwable?>()

    fun refreshDataSource() {
        pivot.refreshDataSource()
    }

    private fun applyState(events: PivotResponse? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    init {
        // A refresh runs only when the value changes to true. A second true with no false in
        // between is dropped, so refreshingAum must be reset after each result.
        refreshingAum.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { refreshDataSource() }

        // startWith seeds "updated", so a refresh fires at construction. Setting sort to the
        // current value again causes no refresh.
        sort.toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext { refreshingAum.postValue(true) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        pivot.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                when (it) {
                    is Result.Loading -> {
                        // Loading and Idle both clear the error and events values.
                        applyState()
                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Success -> {
                        // Resetting to false lets the next true pass distinctUntilChanged. A
                        // Success with null data leaves pagedList unchanged.
                        refreshingAum.postValue(false)
                        it.data?.let { data -> pagedList.postValue(data) }
                    }
                    is Result.Failure -> {
                        // Posts the error, clears events, then ends the refreshing state.
                        applyState(error = it.error)
                        refreshingAum.postValue(false)
                    }
                }
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        
    }

}
