/*
 * Bridges FiiDiiRepository's request-state streams to LiveData for the fiidii screens. A caller
 * first starts listening with provisionalData or sebiData, then triggers a load through a
 * getXDataSource method, whose outcome arrives on those streams rather than as a return value.
 * Loading and Idle clear the error and Failure posts it. Failure or Success clears refreshing, and
 * only Success with non-null data fills provisionalPagedList or sebiPagedList.
 */
package com.tortanix.android.ui.main.fiidii

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.Provisional
import com.tortanix.android.entity.Sebi
import com.uber.autodispose.AutoDispose

class FiiDiiViewModel(private val repo: FiiDiiRepository) : BaseViewModel() {

    companion object {
        /**
         * ViewModelProviders reuses a model already stored for this fragment, so the repository
         * only reaches the factory the first time.
         */
        fun instance(fragment: Fragment, fiidii: FiiDiiRepository): FiiDiiViewModel =
                ViewModelProviders.of(
                        fragment, FiiDiiViewModelFactory(fiidii)
                ).get(FiiDiiViewModel::class.java)

        const val sortByCreated = "created"
        const val sortByUpdate = "updated"
        const val sortByLetter = "full_name"
    }

    private val provisionalEvents = MutableLiveData<Provisional>()
    private val sebiEvents = MutableLiveData<List<Sebi>>()


    val sort = MutableLiveData<String>()
    /**
     * This class only posts false here, on Failure or Success.
     */
    val refreshing = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()

    val provisionalPagedList = MutableLiveData<Provisional>()
    val sebiPagedList = MutableLiveData<List<Sebi>>()


    /**
     * Every call adds a further subscription, each kept until this view model's AutoDispose scope
     * ends.
     */
    fun provisionalData() {
        repo.subscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    when (it) {
                        is Result.Loading -> applyProvisionalState()
                        is Result.Idle -> applyProvisionalState()
                        is Result.Failure -> {
                            applyProvisionalState(error = it.error)
                            refreshing.postValue(false)
                        }
                        is Result.Success<*> -> {
                            refreshing.postValue(false)
                            // Success is star-projected, so the payload is cast, and a payload of
                            // another type throws ClassCastException on the UI scheduler.
                            if (it.data != null) provisionalPagedList.postValue(it.data as Provisional)
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    fun sebiData() {
        // ProvisionalDetailFragment reads the outcome of getProvisionalDetailDataSource through
        // this method and sebiPagedList.
        repo.subscribeRemoteCategoryRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    when (it) {
                        is Result.Loading -> applySebiState()
                        is Result.Idle -> applySebiState()
                        is Result.Failure -> {
                            applySebiState(error = it.error)
                            refreshing.postValue(false)
                        }
                        is Result.Success<*> -> {
                            refreshing.postValue(false)
                            // At runtime the cast only checks for a List, so element types are not
                            // verified until an item is read as Sebi.
                            if (it.data != null) sebiPagedList.postValue(it.data as List<Sebi>?)
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }


    fun getProvisionalDataSource(data: String) {
        repo.getProvisionalDataSource(data)
    }

    fun getSebiDataSource(type: String, duration: String) {
        repo.getSebiDataSource(type, duration)
    }

    fun getProvisionalDetailDataSource(flag: String, type: String) {
        repo.getProvisionalDetailDataSource(flag, type)
    }

    /**
     * Because both arguments default to null, Loading and Idle reset error and provisionalEvents.
     * postValue hands values to the main thread, so of several quick posts only the last may be
     * seen.
     */
    private fun applyProvisionalState(events: Provisional? = null, error: Throwable? = null) {
        this.error.postValue(error)
        provisionalEvents.postValue(events)
    }

    private fun applySebiState(events: List<Sebi>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        sebiEvents.postValue(events)
    }
}
