/*
 * Holds the data and loading state for the market indices screens. Each loader method adds
 * subscriptions that last for the view model's lifetime through AutoDispose. A sort change sets
 * refreshing to true, and in the key and world loaders a true refreshing value calls the
 * repository refresh. The repository's request-state stream is then mapped onto LiveData: success
 * clears refreshing and posts the list, failure clears refreshing and posts the error. Calling a
 * loader again adds another set of subscriptions.
 */
package com.tortanix.android.ui.main.market_info.indices

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.IndicesInfo
import com.tortanix.android.entity.RegionDataObject
import com.uber.autodispose.AutoDispose

class IndicesViewModel (
    private val repo : IndicesRepository
) : BaseViewModel() {

    /**
     * Set to null by applyState on every Loading, Idle or Failure state of the indices stream.
     */
    private val events = MutableLiveData<List<IndicesInfo>>()
    /**
     * Set to null by applyStateRegionList on every Loading or Idle state of the region stream.
     */
    private val event = MutableLiveData<List<RegionDataObject>>()
    val sort = MutableLiveData<String>()
    val refreshing = MutableLiveData<Boolean>()
    /**
     * Nullable, so a later Loading or Idle state posts null and clears an earlier error.
     */
    val error = MutableLiveData<Throwable?>()

    val keyIndicespagedList = MutableLiveData<List<IndicesInfo>>()
    val worldIndicespagedList = MutableLiveData<List<IndicesInfo>>()
    val indexpagedList = MutableLiveData<List<IndicesInfo>>()
    val regionList = MutableLiveData<List<RegionDataObject>>()

    fun keyIndices(count:Int) {
        // distinctUntilChanged drops a true posted while refreshing is already true, so a fetch
        // starts only when refreshing changes from false or unset to true.
        refreshing.toReactiveStream().distinctUntilChanged().filter { it }
            .`as`(AutoDispose.autoDisposable(this)).subscribe {
                refreshKeyIndicesDataSource(count)
            }

        // startWith emits "updated" as soon as this subscribes, so the first load starts without
        // any sort being set. distinctUntilChanged then ignores an explicit "updated", while
        // "full_name" would refresh again.
        sort.toReactiveStream().startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext { refreshing.postValue(true) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        // States are observed on the UI scheduler. Loading and Idle call applyState with no
        // arguments, which posts null to both the error and the events field.
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { state ->
                when (state) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> applyState(error = state.error).also {
                        // Resetting to false lets the next true from a sort change pass the
                        // distinctUntilChanged filter above and fetch again.
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        keyIndicespagedList.postValue(state.data)
                    }
                }
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    fun worldIndices() {
        refreshing.toReactiveStream().distinctUntilChanged().filter { it }
            .`as`(AutoDispose.autoDisposable(this)).subscribe {
                // The world loader always requests a count of 1, unlike keyIndices, which passes
                // its caller's count.
                refreshWorldIndicesDataSource(1)
            }

        sort.toReactiveStream().startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext { refreshing.postValue(true) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { state ->
                when (state) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> applyState(error = state.error).also {
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        worldIndicespagedList.postValue(state.data)
                    }
                }
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    fun index() {
        refreshing.toReactiveStream().distinctUntilChanged().filter { it }
            .`as`(AutoDispose.autoDisposable(this))
        sort.toReactiveStream().startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext { refreshing.postValue(true) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { state ->
                when (state) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> applyState(error = state.error).also {
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        indexpagedList.postValue(state.data)
                    }
                }
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    fun regionListData() {
        refreshing.toReactiveStream().distinctUntilChanged().filter { it }
            .`as`(AutoDispose.autoDisposable(this))

        sort.toReactiveStream().startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext { refreshing.postValue(true) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        // Uses the repository's separate region state stream. Failure here still goes through
        // applyState, not applyStateRegionList, so the error lands in the same error LiveData.
        repo.regionSubscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { state ->
                when (state) {
                    is Result.Loading -> applyStateRegionList()
                    is Result.Idle -> applyStateRegionList()
                    is Result.Failure -> applyState(error = state.error).also {
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        regionList.postValue(state.data)
                    }
                }
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    /**
     * Falls back to "updated" when no sort has been set, which matches the startWith value used by
     * the loaders.
     */
    fun refreshKeyIndicesDataSource(count: Int) = repo.refreshKeyIndicesDataSource(sort.value ?: sortByUpdate, count)
    fun refreshWorldIndicesDataSource(count: Int) = repo.refreshWorldIndicesDataSource(sort.value ?: sortByUpdate, count)
    /**
     * Always requests a count of 1 for the given segment.
     */
    fun refreshIndexDataSource(segmentId: String) =
        repo.refreshIndexDataSource(sort.value ?: sortByUpdate,1,segmentId)

    fun popupListdata(calling_fun:String){
        repo.popupListdata(calling_fun)
    }

    fun regionWiseData(regionCode: String){
        repo.regionWiseData(regionCode)
    }

    private fun applyStateRegionList(event: List<RegionDataObject>? = null, error: Throwable? = null) {
        this@IndicesViewModel.error.postValue(error)
        this@IndicesViewModel.event.postValue(event)
    }

    /**
     * Both values are posted together, so a call with no arguments clears the error as well as the
     * list.
     */
    private fun applyState(events: List<IndicesInfo>? = null, error: Throwable? = null) {
        this@IndicesViewModel.error.postValue(error)
        this@IndicesViewModel.events.postValue(events)
    }

    companion object {

        /**
         * These strings are passed straight to the repository as the sort key.
         */
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"

        /**
         * ViewModelProviders returns the instance already scoped to this fragment if one exists.
         * The factory, and so this repository, is only used the first time.
         */
        fun instance(fragment: Fragment, indices: IndicesRepository): IndicesViewModel {
            return ViewModelProviders.of(fragment, IndicesViewModelFactory(indices))
                .get(IndicesViewModel::class.java)
        }
    }
}
