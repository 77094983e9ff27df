/*
 * Exposes the state of market-depth requests to the UI through LiveData fields. When it is built,
 * it subscribes to the repository's request-state stream on the UI scheduler and turns each Result
 * into field updates: loading goes true on Loading and false on Failure or Success, failures go to
 * error, and Success data goes to DepthResponse. Callers get an instance scoped to a fragment
 * through instance() and start fetches with sendAdditionalInfoRequest, whose results come back
 * through that same subscription.
 */
package com.tortanix.android.ui.main.marketdepth

import android.content.Context
import android.content.SharedPreferences

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.android.rhine.util.SingletonHolderSingleArg
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.base.Result
import com.uber.autodispose.AutoDispose

class MarketDepthViewModel(private val repo: MarketDepthRepository) : BaseViewModel() {
    /**
     * Written only by applyState, which posts null here on Loading, Idle and Failure.
     */
    private val events = MutableLiveData<String>()
    val error = MutableLiveData<Throwable>()
    val loading = MutableLiveData<Boolean>()
    val DepthResponse= MutableLiveData<String>()
    /**
     * Same preferences file that MWIndexAdapter reads its "COLOR" theme key from.
     */
    val l_sharedPreferences: SharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
    val editor = l_sharedPreferences.edit()
    /**
     * Ignores modelClass and always builds a MarketDepthViewModel around the given repository, so
     * the unchecked cast in create only holds when this class is requested.
     */
    class ParityViewModelFactory(private val repo: MarketDepthRepository) :
        ViewModelProvider.Factory {
        companion object : SingletonHolderSingleArg<ParityViewModelFactory, MarketDepthRepository>(
            ::ParityViewModelFactory
        )

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) =
            MarketDepthViewModel(repo) as T
    }

    companion object {
        /**
         * ViewModelProviders returns the model already stored for this fragment if there is one,
         * so the repo argument only takes effect on the first call.
         */
        fun instance(fragment: Fragment, repo: MarketDepthRepository): MarketDepthViewModel {

            return ViewModelProviders.of(
                fragment,
                ParityViewModelFactory(repo)
            ).get(MarketDepthViewModel::class.java) as MarketDepthViewModel
        }

    }

    init {

        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { requestState ->
                when (requestState) {
                    is Result.Loading -> {
                        // applyState() with no arguments posts null to error and events, clearing
                        // any earlier failure as a new request starts.
                        applyState()
                        loading.postValue(true)
                    }
                    is Result.Idle -> applyState()

                    is Result.Failure -> {
                        applyState(error = requestState.error)
                        loading.postValue(false)
                    }
                    is Result.Success -> {
                        // Success does not call applyState, so error keeps the value posted by the
                        // preceding Loading state.
                        loading.postValue(false)
                        DepthResponse.postValue(requestState.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable<Result<String>>(this)) // automatic disposal
            .subscribe()
    }


    fun sendAdditionalInfoRequest(segmentId: Int,
                                  instrumentId: Int,
                                  keyOfData:String) {
        // Returns nothing; the outcome arrives as Result states through the subscription made in
        // init.
        repo.refreshDataSource(segmentId,instrumentId,keyOfData)
    }

    private fun applyState(events: String? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)

    }

}
