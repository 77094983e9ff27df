/*
 * Holds economic calendar detail state for the UI as LiveData. econcalendarDetailsBinding
 * subscribes to the repository's request-state stream on the UI scheduler. It turns each Result
 * into updates of error, refreshingEconDetailData and pagedListDetails. getDetails and
 * refreshDataSource only forward to the repository and return nothing, so the UI reads their
 * outcome from the LiveData fed by that binding.
 */
package com.tortanix.android.ui.main.econCalendar

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.EconCalendarDetailsInfo
import com.uber.autodispose.AutoDispose

class EconDetailViewModel(private val econ: EconCalendarRepository) : BaseViewModel(){
    companion object {
        /**
         * The factory injects the repository. ViewModelProviders returns the existing ViewModel
         * for this fragment if one is already held.
         */
        fun instance(fragment: Fragment, econ: EconCalendarRepository): EconDetailViewModel {
            return ViewModelProviders.of(
                fragment,
                EconCalendarDetailViewModelFactory(econ)
            ).get(EconDetailViewModel::class.java)
        }



        const val sortByCreated = "created"
        const val sortByUpdate = "updated"
        const val sortByLetter = "full_name"
    }

    private val events = MutableLiveData<List<EconCalendarDetailsInfo>>()
    val sort = MutableLiveData<String>()
    val refreshingEconDetailData = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val pagedListDetails = MutableLiveData<EconCalendarDetailsInfo>()



    fun econcalendarDetailsBinding(){
        econ
            .subscribeRemoteRequestStateDetails()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        // On failure, events is cleared and the error is posted, and the refresh
                        // indicator is turned off.
                        applyState(error = result.error)
                        refreshingEconDetailData.postValue(false)
                    }
                    is Result.Success -> {
                        // On success only the refresh flag and details change; error keeps its
                        // last posted value.
                        refreshingEconDetailData.postValue(false)
                        pagedListDetails.postValue(result.data)
                    }
                }

            }
            .`as`(
                AutoDispose.autoDisposable(this))
            .subscribe()

    }

    fun refreshDataSource(countryCode: String, selectionId: String) {
        econ
            .refreshDataSource(countryCode)
    }

    fun getDetails(eventId: String, countryId: String){
        econ
            .getDetails(eventId, countryId)
    }

    /**
     * Both arguments default to null, so a bare call resets error and events together.
     */
    private fun applyState(events: List<EconCalendarDetailsInfo>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }
}
