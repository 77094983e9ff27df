/*
 * Turns the repository's request-state streams into LiveData the screen can observe.
 * getShareHolding and getShareHolders each subscribe to one repository stream, move delivery to
 * the UI scheduler, and map every Result into error, refreshingAum and one list holder.
 * getPatternsData and getHoldersData only hand a request to the repository, so their results reach
 * pagedList or peerPageList only while the matching subscription is active. Both subscriptions are
 * disposed through AutoDispose on this view model's scope.
 */
package com.tortanix.android.ui.main.corporateFundamental.peerComparision

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.PeerData
import com.tortanix.android.entity.SelectionCode
import com.uber.autodispose.AutoDispose

class PeerViewModal(private val repo: PeerRepository) : BaseViewModel() {
    companion object {
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"
        /**
         * ViewModelProviders keeps one instance per fragment, so the factory and the repository
         * passed here are used only when no instance exists yet.
         */
        fun instance(fragment: Fragment, peer: PeerRepository): PeerViewModal =
            ViewModelProviders.of(fragment, PeerViewModalFactory(peer))
                .get(PeerViewModal::class.java)
    }

    private val events = MutableLiveData<List<SelectionCode>>()

    /**
     * Set to false on Failure or Success; nothing in this class sets it to true.
     */
    val refreshingAum = MutableLiveData<Boolean>()

    val error = MutableLiveData<Throwable>()

    val pagedList = MutableLiveData<List<SelectionCode>?>()

    val peerPageList = MutableLiveData<List<PeerData>?>()

    fun getShareHolding(){
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { state ->
                when (state) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        // A failure posts the error, clears events, and then ends the refresh
                        // indicator.
                        applyState(error = state.error)
                        refreshingAum.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        // A Success whose data is null leaves the previously posted list
                        // unchanged.
                        state.data?. let {
                            pagedList.postValue(it)
                        }
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    fun getShareHolders(){
        // Same handling as getShareHolding, but results go to peerPageList rather than pagedList.
        repo.subscribePeerDataRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { state ->
                when (state) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = state.error)
                        refreshingAum.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        state.data?. let {
                            peerPageList.postValue(it)
                        }
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }


    /**
     * The call returns nothing; its outcome arrives through the stream that getShareHolding
     * subscribes to.
     */
    fun getPatternsData(ftCode : String){
        repo.getCategory(ftCode)
    }

    fun getHoldersData(request : String){
        repo.getHoldings(request)
    }

    private fun applyState(
        events: List<SelectionCode>? = null,
        error: Throwable? = null) {
        // With the default arguments, Loading and Idle post null here, which clears any error
        // shown earlier; postValue delivers later on the main thread, not immediately.
        this@PeerViewModal.error.postValue(error)
        this@PeerViewModal.events.postValue(events)
    }
}
