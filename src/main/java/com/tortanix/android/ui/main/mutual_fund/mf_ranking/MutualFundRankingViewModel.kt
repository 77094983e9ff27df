/*
 * Holds the ranking screen's state as LiveData fed by the repository's result stream, and passes
 * refresh requests on to the repository. The subscription is made at construction, observed on the
 * UI scheduler and bound to the view model's AutoDispose scope. It therefore exists before any
 * refresh can be called through this view model.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_ranking

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.MfrankingResponse
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider

class MutualFundRankingViewModel(
    private val repo: MutualFundRankingRepository) : BaseViewModel(){

    private val events = MutableLiveData<List<MfrankingResponse>>()
    val sort = MutableLiveData<String>()
    val refreshing = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val pagedList = MutableLiveData<List<MfrankingResponse>>()

    init {
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                // Loading and Idle clear the error and events values. Failure sets the error and
                // stops refreshing. Success stops refreshing and, when data is present, replaces
                // pagedList with the new page rather than appending to it.
                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        if (it.data != null)
                            pagedList.postValue(it.data!!)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this as ScopeProvider))
            .subscribe()
    }

    /**
     * Both values are posted on every call, so an argument left out resets that LiveData to null.
     */
    private fun applyState(events: List<MfrankingResponse>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    companion object {
        const val sortByLetter = "full_name"
        const val sortByUpdate = "updated"
        const val sortByCreated = "created"

        /**
         * ViewModelProviders returns the view model already stored for this fragment if there is
         * one, so the factory and the given repository are used only on first creation.
         */
        fun instance(fragment: Fragment, mfranking: MutualFundRankingRepository): MutualFundRankingViewModel {
            val viewModelFactory = MutualFundRankingViewModelFactory(mfranking)
            return ViewModelProviders.of(fragment, viewModelFactory)
                .get(MutualFundRankingViewModel::class.java)
        }
    }

    fun refreshDataSource(
        count: Int,
        period: String,
        scheme_type: String,
        scheme_category: String,
        opertion_code: String,
        noOfRecords: String
    ) {
        repo.refreshDataSource(
            count,
            period,
            scheme_type,
            scheme_category,
            opertion_code,
            noOfRecords
        )
    }
}
