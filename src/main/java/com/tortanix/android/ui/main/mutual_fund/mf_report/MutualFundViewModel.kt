/*
 * Loads pages of mutual fund schemes through a repository and exposes the results as LiveData. The
 * first aum call sets up three linked streams. A sort change posts true to refreshingAum. A new
 * true on refreshingAum asks the repository to reload. The repository's request state then resets
 * refreshingAum, posts errors and publishes successful data to pagedList. Because refreshingAum
 * passes through distinctUntilChanged, a further reload only fires after a result has set it back
 * to false.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_report

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DSPResponse
import com.uber.autodispose.AutoDispose

class MutualFundViewModel(private val repo: MutualFundRepository) : BaseViewModel() {
    private val events = MutableLiveData<List<DSPResponse>>()
    val sort = MutableLiveData<String>()
    val refreshingAum = MutableLiveData<Boolean>()
    val refreshingAumDetails = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val pagedList = MutableLiveData<List<DSPResponse>>()

    /** Set by the first aum call, so a later one only reloads. */
    private var wired = false

    /**
     * The first call adds three subscriptions, all disposed with the view model. Its parameters
     * are captured and reused for every refresh it triggers; a later call reloads its own query.
     */
    fun aum(pageNo: String, schemeCategoryCode: String, ftCode: String, schemeTypeCode: String, orderBy: String, schmeName: String) {
        if (wired) return refreshDataSource(pageNo, schemeCategoryCode, ftCode, schemeTypeCode, orderBy, schmeName)
        wired = true
        refreshingAum.toReactiveStream()
                .distinctUntilChanged()
                .filter { it }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { refreshDataSource(pageNo, schemeCategoryCode, ftCode, schemeTypeCode, orderBy, schmeName) }
        // startWith(sortByUpdate) emits as soon as the stream is subscribed, so wiring alone posts
        // true and starts the first load. A later sort value equal to the previous one is dropped.
        sort.toReactiveStream()
                .startWith(sortByUpdate)
                .distinctUntilChanged()
                .doOnNext { refreshingAum.postValue(true) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
        // Results are observed on the UI scheduler, but postValue is still used, so observers see
        // each update on a later main-thread pass.
        repo.subscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    when (it) {
                        is Result.Loading -> applyState()
                        is Result.Idle -> applyState()
                        is Result.Failure -> {
                            // Resetting to false lets the next true pass distinctUntilChanged and
                            // trigger a retry.
                            applyState(error = it.error)
                            refreshingAum.postValue(false)
                        }
                        is Result.Success -> {
                            refreshingAum.postValue(false)
                            // A Success with null data leaves pagedList holding its previous list.
                            if (it.data != null) {
                                pagedList.postValue(it.data)
                            }
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    fun refreshDataSource(pageNo: String, schemeCategoryCode: String, ftCode: String, schemeTypeCode: String, orderBy: String, schmeName: String) {
        repo.refreshDataSource(pageNo, schemeCategoryCode, ftCode, schemeTypeCode, orderBy, schmeName)
    }

    /**
     * Loading and Idle call this without arguments, so both error and events are cleared to null;
     * Failure sets only error.
     */
    private fun applyState(events: List<DSPResponse>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    companion object {
        const val sortByLetter = "full_name"
        const val sortByUpdate = "updated"
        const val sortByCreated = "created"

        /**
         * ViewModelProviders keeps one instance per fragment store, so the factory is only asked
         * when that store holds none yet.
         */
        fun instance(fragment: Fragment, mutualFund: MutualFundRepository): MutualFundViewModel = ViewModelProviders.of(fragment, AumViewModelFactory(mutualFund)).get(MutualFundViewModel::class.java)
    }
}
