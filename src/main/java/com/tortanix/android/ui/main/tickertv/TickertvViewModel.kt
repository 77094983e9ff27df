/*
 * Turns repository results into LiveData for a Fragment: ticker data goes to pagedList, category
 * data to categoryList, and failures to error. tickertvData and categorywiseData start listening
 * on the repository's streams on the UI scheduler. refreshDataSource and getCategoryWiseData then
 * trigger the fetches, so the listening calls must come first or results are missed. Both streams
 * share the refreshing and error fields.
 */
package com.tortanix.android.ui.main.tickertv

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.CategoryData
import com.tortanix.android.entity.TickerTvResponse
import com.uber.autodispose.AutoDispose

class TickertvViewModel(private val repo: TickertvRepository) : BaseViewModel() {

    private val events = MutableLiveData<TickerTvResponse>()
    private val categoryEvents = MutableLiveData<List<CategoryData>>()


    val sort = MutableLiveData<String>()
    companion object {
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"

        // Goes through ViewModelProviders with a factory holding the repository, so repeated calls
        // for the same Fragment return the same view model rather than a new one.
        fun instance(fragment: Fragment, ipo: TickertvRepository): TickertvViewModel {
            return ViewModelProviders.of(fragment, TickertvViewModelFactory(ipo))[TickertvViewModel::class.java]
        }
    }

    val refreshing = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val pagedList = MutableLiveData<TickerTvResponse>()
    val categoryList = MutableLiveData<List<CategoryData>>()


    /**
     * The subscription lives as long as this view model's AutoDispose scope. Calling this twice
     * adds a second observer, and each result is then handled twice.
     */
    fun tickertvData() {

        repo.subscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    when (it) {
                        is Result.Idle -> {
                            // Idle and Loading both clear error and events to null.
                            applyState()
                        }
                        is Result.Loading -> {
                            applyState()
                        }
                        is Result.Success -> {
                            refreshing.postValue(false)
                            // Inside apply, it is still the Result, so pagedList is posted only
                            // when data is non-null; a null payload leaves the previous value in
                            // place.
                            it.data?.apply { pagedList.postValue(it.data) } // UI更新
                        }
                        is Result.Failure -> {
                            applyState(error = it.error)
                            refreshing.postValue(false)
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    fun categorywiseData() {

        repo.subscribeRemoteCategoryRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    when (it) {
                        is Result.Idle -> {
                            applyCategoryState()
                        }
                        is Result.Loading -> {
                            applyCategoryState()
                        }
                        is Result.Success -> {
                            // Shares the refreshing flag with the ticker stream, so a result from
                            // either stream ends the refresh state.
                            refreshing.postValue(false)
                            it.data?.apply {      categoryList.postValue(it.data) } // UI更新
                        }
                        is Result.Failure -> {
                            applyCategoryState(error = it.error)
                            refreshing.postValue(false)
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    fun refreshDataSource() {
        repo.refreshDataSource()
    }
    fun getCategoryWiseData(category: String) {
        repo.getCategoryWiseData(category)
    }

    /**
     * Both arguments default to null, so a call without them resets error and events; postValue
     * allows calls from any thread.
     */
    private fun applyState(events: TickerTvResponse? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }
    private fun applyCategoryState(events: List<CategoryData>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.categoryEvents.postValue(events)
    }
}
