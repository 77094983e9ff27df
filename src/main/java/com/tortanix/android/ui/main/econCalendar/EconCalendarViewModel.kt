/*
 * Turns the repository's list-request results into LiveData for the screen. It subscribes once in
 * init, so the results of any later getWeekWiseData call reach pagedList on success or error on
 * failure. AutoDispose ties the subscription to this ViewModel's lifetime.
 */
package com.tortanix.android.ui.main.econCalendar

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.EconCalendarInfo
import com.uber.autodispose.AutoDispose

class EconCalendarViewModel(private val econ: EconCalendarRepository) : BaseViewModel() {
    private val events = MutableLiveData<List<EconCalendarInfo>>()
    val refreshingEconData = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val pagedList = MutableLiveData<List<EconCalendarInfo>>()
    companion object {
        const val sortByCreated: String = "created"
        const val sortByUpdate: String = "updated"
        const val sortByLetter: String = "full_name"
        // A factory of the fragment's own repository, so each tab gets only the replies it asked for.
        fun instance(fragment: Fragment, econ: EconCalendarRepository): EconCalendarViewModel =
            ViewModelProviders.of(fragment, EconCalendarViewModelFactory(econ))
                .get(EconCalendarViewModel::class.java)

    }
    val sort = MutableLiveData<String>()

    init {
        // Results are handled on the UI scheduler, but postValue still queues each update for the
        // main thread rather than setting it at once.
        econ.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()

                    is Result.Failure -> {
                        applyState(error = result.error)
                        refreshingEconData.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingEconData.postValue(false)
                        // Only this branch updates pagedList, so a failure leaves the last list in
                        // place.
                        pagedList.postValue(result.data)
                    }

                }
            }
            .`as`(AutoDispose.autoDisposable<Result<List<EconCalendarInfo>>>(this))
            .subscribe()
    }

    fun getWeekWiseData(selectionId: String, countryCode: String, pageNo: String) {
        econ.getWeekWiseData(selectionId, countryCode, pageNo)
    }


    /**
     * Posts both values together, so any call that leaves out an argument resets that LiveData to
     * null.
     */
    private fun applyState(
        events: List<EconCalendarInfo>? = null,
        error: Throwable? = null
    ) {
        this.error.postValue(error)
        this.events.postValue(events)
    }
}
