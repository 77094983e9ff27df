/*
 * Holds the deals screen's state as LiveData. The init block subscribes to the repository's result
 * stream on the UI scheduler. getFinancialData only starts a fetch, and its outcome comes back
 * through that stream. Through AutoDispose, the subscription is tied to this view model.
 */
package com.tortanix.android.ui.main.corporateFundamental.Deals

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DealsResponse
import com.uber.autodispose.AutoDispose

class DealsViewModel(private val repo: DealsRepository) : BaseViewModel() {


    val refreshingAum = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    private val events = MutableLiveData<List<DealsResponse>>()
    val pagedList = MutableLiveData<List<DealsResponse>>()


    fun getFinancialData(fragmentTag: String, ftCode: String, pageNo: Int) {
        repo.getCategory(fragmentTag, ftCode, pageNo)
    }

    init {

        // Subscribing at construction means the repository's publish processor already has a
        // listener before the first fetch emits.
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result: Result<List<DealsResponse>> ->
                when (result) {
                    is Result.Loading, is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = result.error)
                        refreshingAum.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        // A Success with null data only stops refreshing, and pagedList keeps its
                        // previous list.
                        result.data?.let {
                            pagedList.postValue(it)
                        }
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    private fun applyState(
        events: List<DealsResponse>? = null,
        error: Throwable? = null
    ) {
        // postValue delivers on the main thread later, so observers see these updates
        // asynchronously.
        this.error.postValue(error)
        this.events.postValue(events)
    }


    companion object {
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"
        /**
         * ViewModelProviders returns the existing model for the same fragment. In that case the
         * deals repository is used only when the model is first created through
         * DealsViewModelFactory.
         */
        fun instance(
            fragment: Fragment, deals: DealsRepository
        ): DealsViewModel {
            val model = ViewModelProviders.of(
                fragment,
                DealsViewModelFactory(deals)
            ).get(DealsViewModel::class.java)
            return model
        }
    }
}
