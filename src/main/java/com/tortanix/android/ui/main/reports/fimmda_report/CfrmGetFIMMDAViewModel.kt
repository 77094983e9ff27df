/*
 * Drives the FIMMDA report list through the refreshing flag. Each new sort value, starting with
 * sortByUpdate, posts true to refreshing, and refreshing turning true asks the repository for page
 * 1. Every Success or Failure from the repository's stream posts false, so the next true can
 * trigger a load again. Success also posts the rows to pagedList, and Failure posts its error. All
 * three subscriptions end with the model's lifetime through AutoDispose.
 */
package com.tortanix.android.ui.main.reports.fimmda_report

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.CfrmGetFIMMDA
import com.uber.autodispose.AutoDispose

class CfrmGetFIMMDAViewModel(private val repo: CfrmGetFIMMDARepository) : BaseViewModel() {

    companion object {
        fun instance(fragment: Fragment, repo: CfrmGetFIMMDARepository): CfrmGetFIMMDAViewModel {
            return ViewModelProviders.of(fragment,
                CfrmGetFIMMDAViewModelFactory(repo))
                .get(CfrmGetFIMMDAViewModel::class.java)
        }
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"
    }

    private val events = MutableLiveData<List<CfrmGetFIMMDA>>()
    val sort = MutableLiveData<String>()
    val refreshing = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable?>()

    // The rows of the latest page; CfrmGetFIMMDAFragment appends them unless pageNo is "1".
    val pagedList = MutableLiveData<List<CfrmGetFIMMDA>>()

    init {
        // distinctUntilChanged drops a repeated true: true, true before any result gives one
        // page-1 request, since a result's false must come between.
        refreshing.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                refreshDataSource(1)
            }

        // Setting sort to its current value again posts nothing, so it causes no reload.
        sort.toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext {
                refreshing.postValue(true)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = result.error)
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        pagedList.postValue(result.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    /**
     * count is the page to fetch, of the instrument last picked (CD DEALT until one is).
     */
    fun refreshDataSource(count: Int) {
        repo.refreshDataSource(count = count)
    }

    /**
     * With the default arguments, Loading and Idle clear any earlier error.
     */
    private fun applyState(events: List<CfrmGetFIMMDA>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    /**
     * Reloads page 1 of the chosen instrument, e.g. ("CPDEALT", "2") or ("", "1") for corporate
     * bonds.
     */
    fun sortFimmda(indexName: String, instrumentId: String) {
        // Before any sort is set, this falls back to sortByUpdate, the same value the sort stream
        // starts with.
        repo.sortList(sort.value ?: sortByUpdate, indexName, instrumentId)
    }
}
