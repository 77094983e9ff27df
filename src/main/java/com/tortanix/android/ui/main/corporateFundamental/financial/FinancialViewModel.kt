/*
 * Turns the repository's stream of Result states into LiveData for a financial screen. The init
 * block subscribes once, on the UI scheduler, scoped to this view model through AutoDispose.
 * getFinancialData only starts a request, and the outcome arrives through pagedList, error and
 * refreshingAum.
 */
package com.tortanix.android.ui.main.corporateFundamental.financial

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.FinancialResponse
import com.uber.autodispose.AutoDispose

class FinancialViewModel(private val repo: FinancialRepository) :
    BaseViewModel() {

    private val events = MutableLiveData<FinancialResponse>()
    val refreshingAum = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable?>()
    val pagedList = MutableLiveData<FinancialResponse>()

    init {
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> {
                        // Idle and Loading both reset error and events to null through
                        // applyState's defaults.
                        applyState()
                    }

                    is Result.Idle -> {
                        applyState()
                    }

                    is Result.Failure -> {
                        // Failure posts the throwable and clears the refresh flag, while pagedList
                        // keeps its last value.
                        applyState(error = result.error)
                        refreshingAum.postValue(false)
                    }

                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        // A Success with null data still clears the refresh flag but leaves
                        // pagedList unchanged.
                        if (result.data != null) {
                            pagedList.postValue(result.data!!)
                        }
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

    }


    fun getFinancialData(fragmentTag: String, ftCode: String, duration: Int, type: Int) {
        repo.getCategory(fragmentTag, ftCode, duration, type)
    }


    private fun applyState(
        events: FinancialResponse? = null,
        error: Throwable? = null
    ) {
        // postValue delivers later on the main thread, so if several states are posted before
        // delivery, observers see only the last.
        this.error.postValue(error)
        this.events.postValue(events)
    }


    companion object {
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"

        /**
         * ViewModelProviders returns the instance already stored for this fragment if there is
         * one, so the repository argument matters only on first creation.
         */
        fun instance(fragment: Fragment, financial: FinancialRepository): FinancialViewModel {
            return ViewModelProviders.of(
                fragment,
                FinancialViewModelFactory(financial)
            ).get(FinancialViewModel::class.java)
        }


    }

}
