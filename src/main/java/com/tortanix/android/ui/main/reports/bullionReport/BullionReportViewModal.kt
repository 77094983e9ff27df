/*
 * Holds the bullion report screen state as LiveData and bridges it to the repository's result
 * streams. bullionData and filterData each subscribe once to a repository processor, observe on
 * the UI scheduler and turn every Result into LiveData updates. AutoDispose ends those
 * subscriptions together with the view model. refreshDataSource and getFilterData only forward to
 * the repository, so the matching subscribe method must run first, or results emitted before it
 * are lost. Instances come from instance, which caches them in the fragment's ViewModelProvider.
 */
package com.tortanix.android.ui.main.reports.bullionReport

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.BullionFilter
import com.tortanix.android.entity.BullionReportData
import com.uber.autodispose.AutoDispose

class BullionReportViewModal(
    private val repo: BullionReportRepository
) : BaseViewModel() {

    private val events = MutableLiveData<List<BullionReportData>>()
    val sort = MutableLiveData<String>()
    val refreshing = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val pagedList = MutableLiveData<List<BullionReportData>>()
    val filterList = MutableLiveData<BullionFilter>()

    fun bullionData() {
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                // Loading and Idle clear both error and events; Failure posts the error and stops
                // refreshing; Success stops refreshing and publishes the rows to pagedList,
                // leaving error as it was.
                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        pagedList.postValue(it.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    fun filterData() {
        repo.subscribefilterRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                // Same mapping as bullionData, except Success fills filterList; refreshing is
                // shared, so whichever stream finishes first turns it off.
                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        filterList.postValue(it.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    /**
     * Only triggers the request; the rows reach pagedList through the subscription set up in
     * bullionData.
     */
    fun refreshDataSource(count: String,underlying: String,source: String,operationCode: String) {
        repo.refreshDataSource(count,underlying,source,operationCode)
    }

    fun getFilterData() {
        repo.getFilterData()
    }

    companion object {
        // 定义排序的 key, 用于区分排序的列
        const val sortByLetter = "full_name"
        const val sortByUpdate = "updated"
        const val sortByCreated = "created"

        /**
         * ViewModelProviders returns the view model already held for this fragment if there is
         * one, so repo reaches the factory only the first time.
         */
        fun instance(
            fragment: Fragment,
            repo: BullionReportRepository
        ): BullionReportViewModal = ViewModelProviders.of(
            fragment,
            BullionReportViewModalFactory(repo)).get(BullionReportViewModal::class.java
        )
    }

    // =============================================================================================
    // region private function 辅助方法

    // 定义状态更新方法

    private fun applyState(
        events: List<BullionReportData>? = null,
        error: Throwable? = null
    ) {
        // Both values are posted together, so a call with no arguments clears any earlier error as
        // well as events; postValue hands the update to the main thread, and quick successive
        // posts may collapse into the last one.
        this.error.postValue(error)
        this.events.postValue(events)
    }

    // endregion private function 辅助方法
    // =============================================================================================
}
