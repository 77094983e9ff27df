/*
 * Connects InsuranceRepository to the UI through LiveData. The constructor wires three streams: a
 * sort value posts refreshing as true, refreshing turning true loads page 1, and each repository
 * result is mapped on the UI scheduler into error, refreshing and pagedList. AutoDispose binds
 * these subscriptions to this view model. Search and add-to-PMS calls pass straight through to the
 * repository.
 */
package com.tortanix.android.ui.main.insurance

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.Insurance
import com.uber.autodispose.AutoDispose

/**
 * 保险,添加到主要保险的View model.
 */
class InsuranceViewModel(private val repo: InsuranceRepository) : BaseViewModel() {

    companion object {
        const val sortByCreated = "created"
        const val sortByLetter = "full_name"
        const val sortByUpdate = "updated"
        /**
         * ViewModelProviders returns the instance already held for this fragment; the factory is
         * used only when none exists yet.
         */
        fun instance(fragment: Fragment, repo: InsuranceRepository): InsuranceViewModel {
            return ViewModelProviders.of(
                fragment,
                InsuranceViewModelFactory(repo)
            ).get(InsuranceViewModel::class.java)
        }
    }

    /** sort state for the paged list. */
    val sort = MutableLiveData<String>()
    //================================================================
    // unidirectional data flow results from source data.
    //================================================================
    /** refreshing state. */
    val refreshing = MutableLiveData<Boolean>()
    /** error state. */
    val error = MutableLiveData<Throwable>()
    /** paged list data. */
    val pagedList = MutableLiveData<List<Insurance>?>()

    private val events = MutableLiveData<List<Insurance>>()

    init {

        // NOTE: when refreshing turns true, reload the first page.
        refreshing.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // Passes no names, so the repository uses those of the last getSearchResult call.
                refreshDataSource(1)
            }

        // startWith makes this fire once at construction, so the first page loads with no UI
        // action. If sort is then set to "updated", distinctUntilChanged drops it. If refreshing
        // is already true, its own distinctUntilChanged blocks a second load.
        sort.toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext { refreshing.postValue(true) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        // NOTE: subscribe remote request state,update state every time.
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        // Resetting refreshing to false lets the next true pass
                        // distinctUntilChanged and trigger a reload.
                        applyState(error = result.error)
                        // re-enable refreshing
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        // A success does not touch error, so an earlier error stays posted until a
                        // Loading or Idle result clears it.
                        refreshing.postValue(false)
                        pagedList.postValue(result.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    fun refreshDataSource(count: Int) = repo.refreshDataSource(count = count)

    /**
     * qty and price fill the repository's policyName and planName parameters, and are stored there
     * for later refreshes.
     */
    fun getSearchResult(qty: String, price: String) = repo.getSearchResult(qty, price)

    fun addToPMS(qty: String, price: String, instId: String, segId: String, strKey: String) =
        repo.addToPMS(qty, price, instId, segId, strKey)

    //============================================================================================
    // methods. (ui actions to view model.)
    //============================================================================================
    private fun applyState(
        events: List<Insurance>? = null,
        error: Throwable? = null
    ) {
        // Called with no arguments for Loading and Idle, this posts null and clears any earlier
        // error.
        this.error.postValue(error)
        this.events.postValue(events)
    }

    /**
     * Query Insurance Rate.
     */
    fun searchInsuranceRate(policyName: String, planName: String) {
        // Falls back to sortByUpdate when sort has no value yet.
        repo.searchList(sort.value ?: sortByUpdate, policyName, planName)
    }
}
