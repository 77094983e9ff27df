/*
 * Connects a fragment's LiveData to BenchmarkRateRepository. In init it sets up three
 * AutoDispose-bound subscriptions. A new sort value sets refreshing to true, starting with
 * sortByUpdate. refreshing turning true loads page "1". Repository results update error and
 * events, reset refreshing, and on success replace pagedList. sortBenchmarkRate calls
 * repo.sortList directly, and its results come back through the same repository subscription.
 */
package com.tortanix.android.ui.main.reports.benchmark_rate_report

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.BenchmarkRateReport
import com.uber.autodispose.AutoDispose

class BenchmarkrateViewModel (private val repo: BenchmarkRateRepository) : BaseViewModel() {

    companion object {
        /**
         * ViewModelProviders returns the existing instance for this fragment if one exists, so the
         * factory and repo are only used on first creation.
         */
        fun instance(fragment: Fragment, repo: BenchmarkRateRepository): BenchmarkrateViewModel {
            return ViewModelProviders.of(fragment,
                ReportsViewModelFactory(repo))
                .get(BenchmarkrateViewModel::class.java)
        }
        //排序依据
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"
    }

    /**
     * events: List<BenchmarkRateReport>
     * 注意此处事件是List<BenchmarkRateReport>而不是Event
     */
    private val events = MutableLiveData<List<BenchmarkRateReport>>()
    /**
     * Each new value that differs from the previous one sets refreshing to true, which starts a
     * page-1 load.
     */
    val sort= MutableLiveData<String>()//排序
    /**
     * Because of distinctUntilChanged, a second true only triggers a reload after a false has been
     * seen in between. Failure and Success set it back to false so the next refresh can fire.
     */
    val refreshing = MutableLiveData<Boolean>()
    /**
     * Holds null after Idle and Loading, and the Throwable after a Failure.
     */
    val error = MutableLiveData<Throwable?>()

    //当前总数据集
    val pagedList = MutableLiveData<List<BenchmarkRateReport>>()

    init {
        /**
         * rxjava订阅
         */
        refreshing.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // Always page "1", so a refresh triggered here never loads later pages.
                refreshDataSource("1")
            }

        /**
         * rxjava订阅
         */
        sort.toReactiveStream()
            .startWith(sortByUpdate)
            //去重，相同的排序值不会重复触发刷新
            .distinctUntilChanged()
            .doOnNext {
                // postValue delivers on the main thread later, and the refreshing subscription
                // above then sees the true.
                refreshing.postValue(true)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()


        /**
         * 订阅HTTP请求状态
         */
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {result ->
                when (result) {
                    is Result.Loading -> {
                        // Idle and Loading both clear error and events by posting null, and leave
                        // pagedList untouched.
                        applyState()
                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        // Posts the error with null events, and pagedList keeps whatever list it
                        // last held.
                        applyState(error = result.error)
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        // The list is replaced, not appended, so a Success for page 2 would show
                        // only page 2's rows.
                        pagedList.postValue(result.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    /**
     * 刷新数据
     * 注意：
     * 数据刷新完毕后，更新界面显示
     */
    fun refreshDataSource(count: String) {
        // count is passed on as the page number string.
        repo.refreshDataSource(count)
    }

    private fun applyState(events: List<BenchmarkRateReport>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    fun sortBenchmarkRate(data: String, instrument_id:String) {
        // Passes the current sort, or sortByUpdate if none is set, with the index name and
        // instrument id. refreshing is not set to true here, but the eventual Success or Failure
        // still sets it to false.
        repo.sortList(sort.value ?: sortByUpdate, data, instrument_id)
    }
}
