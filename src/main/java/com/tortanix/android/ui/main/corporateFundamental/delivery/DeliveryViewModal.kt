/*
 * Turns the repository's delivery Result stream into LiveData the UI observes: deliveryPageList
 * for data, refreshing for the spinner and error for failures. getDeliveryData must subscribe
 * before getDeliveryOIData triggers the fetch, because the repository's processor drops results
 * emitted before a subscriber attaches. The subscription is bound through AutoDispose to this view
 * model.
 */
package com.tortanix.android.ui.main.corporateFundamental.delivery

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DeliveryData
import com.uber.autodispose.AutoDispose

class DeliveryViewModal(private val repo: DeliveryRepository) : BaseViewModel() {

    private val events = MutableLiveData<List<DeliveryData>>()

    val refreshing = MutableLiveData<Boolean>()

    val error = MutableLiveData<Throwable>()

    val deliveryPageList=MutableLiveData<List<DeliveryData>>()

    companion object {
        // ViewModelProviders returns the fragment's cached view model if one exists, so the
        // repository is passed to the factory and used only when the first instance is built.
        fun instance(fragment: Fragment, delivery: DeliveryRepository): DeliveryViewModal {
            val viewModel = ViewModelProviders.of(fragment, DeliveryViewModalFactory(delivery))[DeliveryViewModal::class.java]
            return viewModel
        }

        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"
    }

    fun getDeliveryData() {
        repo.subscribeDeliveryDataRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                // Loading and Idle clear the error and events values, while only Failure and
                // Success reset refreshing to false.
                when (it) {
                    is Result.Loading -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshing.postValue(false)
                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        val data = it.data
                        // A Success with null data stops refreshing but leaves the last posted
                        // list in place.
                        if (data != null) {
                            deliveryPageList.postValue(data)
                        }
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    fun getDeliveryOIData(ftCode:String,exchange:String){
        repo.getDeliveryInfo(ftCode,exchange)
    }

    /**
     * postValue lets these calls run off the main thread, and with no arguments both values become
     * null.
     */
    private fun applyState(events: List<DeliveryData>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }


}
