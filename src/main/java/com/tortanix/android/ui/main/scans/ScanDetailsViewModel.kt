/*
 * Drives a scan list screen by linking LiveData fields to a repository through Rx streams, all
 * scoped to this view model with AutoDispose. Calling scandetails sets up three subscriptions. A
 * new sort value, starting with "updated", posts true to refreshing. A true refreshing asks the
 * repository to reload with the arguments given to scandetails. The repository's request state
 * then comes back on the UI scheduler, sets refreshing to false, and publishes either an error or
 * the loaded list into pagedList.
 */
package com.tortanix.android.ui.main.scans

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.ScansResponse
import com.uber.autodispose.AutoDispose

class ScanDetailsViewModel(private val repo: ScanDetailsRepository) : BaseViewModel() {

    private val events = MutableLiveData<List<ScansResponse>>()

    /**
     * Holds one of the companion's sort keys; each new distinct value starts a reload by way of
     * refreshing.
     */
    val sort = MutableLiveData<String>()
    /**
     * True asks for a reload and results set it back to false, so the next true gets through
     * distinctUntilChanged again.
     */
    val refreshing = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()

    /**
     * Gets the list from each Success whose data is non-null.
     */
    val pagedList = MutableLiveData<List<ScansResponse>>()

    /**
     * The seven arguments are captured once and reused for every reload. The refreshing
     * subscription is made before the sort one, so the true posted for the initial sort value
     * already has a listener.
     */
    fun scandetails(count: Int, name: String, pos: Int, cat: String, catpos: String, nInstrumentId: Int, sInstrumentName: String) {

        refreshing
            .toReactiveStream()
            .distinctUntilChanged()
            .filter { x: Boolean -> x }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // Reloads with the captured arguments; the current sort key is not passed along.
                refreshDataSource(count, name, pos, cat, catpos, nInstrumentId, sInstrumentName)
            }

        // startWith makes the first load happen without anyone setting sort, and
        // distinctUntilChanged drops a repeat of the same key.
        sort
            .toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext {
                refreshing.postValue(true)
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe()

        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> applyState(null, null)
                    is Result.Idle -> applyState(null, null)
                    is Result.Failure -> {
                        // A failure clears events and posts the error. Refreshing then returns to
                        // false, so a later true counts as a new value.
                        applyState(null, result.error)
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        // A Success with null data stops refreshing but leaves pagedList
                        // unchanged.
                        refreshing.postValue(false)
                        result.data?.let { data -> pagedList.postValue(data) }
                    }
                }
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe()

    }

    fun refreshDataSource(count: Int, name: String, pos: Int, cat: String, catpos: String, nInstrumentId: Int, sInstrumentName: String) {
        repo.refreshDataSource(count, name, pos, cat, catpos, nInstrumentId, sInstrumentName)
    }

    /**
     * Null means cleared, so Loading and Idle wipe any earlier error.
     */
    private fun applyState(events: List<ScansResponse>?, error: Throwable?) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    companion object {
        const val sortByUpdate = "updated"
        const val sortByCreated = "created"
        const val sortByLetter = "full_name"

        /**
         * ViewModelProviders gives back the instance already stored for this fragment, so the
         * factory and repository are used only when none exists yet.
         */
        fun instance(fragment: Fragment, scans: ScanDetailsRepository): ScanDetailsViewModel {
           return ViewModelProviders
               .of(fragment, ScanDetailsViewModelFactory(scans))
               .get(ScanDetailsViewModel::class.java)
        }
    }
}
