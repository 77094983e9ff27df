/*
 * Turns the repository's two request-state streams into LiveData for the fragment: share-holding
 * lists go to pagedList, holder data to holdersPageList, failures to error, and refreshingAum
 * drops to false when a request ends. getShareHolding and getShareHolders each start one
 * subscription on the UI scheduler, scoped to this view model through AutoDispose. getPatternsData
 * and getHoldersData return nothing, so their results can only reach the UI through those
 * subscriptions.
 */
package com.tortanix.android.ui.main.corporateFundamental.shareHolding

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.Holders
import com.tortanix.android.entity.ShareHolding
import com.uber.autodispose.AutoDispose

class ShareHoldingViewModel constructor(private val repo: ShareHoldingRepository) : BaseViewModel() {

    private val events = MutableLiveData<List<ShareHolding>>()
    /**
     * Only set to false here, on Failure or Success; nothing in this class sets it to true.
     */
    val refreshingAum = MutableLiveData<Boolean>()
    /**
     * Null means no error: Loading and Idle clear it, Failure sets it, and Success leaves the last
     * value.
     */
    val error = MutableLiveData<Throwable?>()
    val pagedList = MutableLiveData<List<ShareHolding>>()
    val holdersPageList = MutableLiveData<Holders>()

    companion object {

        const val sortByLetter = "full_name"
        const val sortByUpdate = "updated"
        const val sortByCreated = "created"

        // ViewModelProviders returns the instance already stored for this fragment if one exists,
        // so the factory and its repository are used only the first time.
        fun instance(fragment: Fragment, shareHolding: ShareHoldingRepository): ShareHoldingViewModel {

            return ViewModelProviders.of(
                    fragment, ShareHoldingViewModelFactory(shareHolding)
            )[ShareHoldingViewModel::class.java]
        }
    }

    /**
     * Each call adds another subscription to the same stream.
     */
    fun getShareHolding() {

        repo.subscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    when (it) {
                        is Result.Loading -> {
                            applyState()
                        }
                        is Result.Idle -> {
                            applyState()
                        }
                        is Result.Failure -> {
                            applyState(error = it.error)
                            refreshingAum.postValue(false)
                        }
                        is Result.Success -> {
                            refreshingAum.postValue(false)
                            // A Success with null data still stops refreshing but leaves pagedList
                            // unchanged.
                            it.data?.let {
                                pagedList.postValue(it)
                            }
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this)).subscribe()
    }

    /**
     * Same handling as getShareHolding, but successful data goes to holdersPageList.
     */
    fun getShareHolders() {

        repo.subscribeHoldersRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    when (it) {
                        is Result.Loading -> {
                            applyState()
                        }
                        is Result.Idle -> {
                            applyState()
                        }
                        is Result.Failure -> {
                            applyState(error = it.error)
                            refreshingAum.postValue(false)
                        }
                        is Result.Success -> {
                            refreshingAum.postValue(false)
                            it.data?.let {
                                holdersPageList.postValue(it)
                            }
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this)).subscribe()
    }

    fun getPatternsData(ftCode: String) {
        repo.getCategory(ftCode)
    }

    fun getHoldersData(ftCode: String) {
        repo.getHoldings(ftCode)
    }

    /**
     * Both arguments default to null, so a bare call clears error and events together.
     */
    private fun applyState(
            events: List<ShareHolding>? = null,
            error: Throwable? = null
    ) {
        this.error.postValue(error)
        this.events.postValue(events)
    }
}
