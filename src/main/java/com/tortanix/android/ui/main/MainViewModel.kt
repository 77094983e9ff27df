/*
 * Drives a search screen from the refreshing flag. When refreshing turns true, the view model asks
 * the repository to search. The repository's request-state stream then posts results to pagedList
 * and errors to error, and sets refreshing back to false. Every subscription is bound to this view
 * model as an AutoDispose ScopeProvider.
 */
package com.tortanix.android.ui.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.GlobalSerachResponse
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import io.reactivex.disposables.Disposable

class MainViewModel  constructor(private val repo: MainViewRepository) : BaseViewModel() {

    val refreshing = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val pagedList = MutableLiveData<List<GlobalSerachResponse>>()

    private val events = MutableLiveData<List<GlobalSerachResponse>>()

    private var globSearch: Disposable? = null
    private var globState: Disposable? = null

    fun glob(textValue: String?, pageNo: Int) {
        // Each call replaces the two subscriptions of the previous call; they live until this view model's scope ends.
        globSearch?.dispose()
        globState?.dispose()
        // distinctUntilChanged and the true filter start a search only on a change from false to
        // true. Repeated true posts start one search, and refreshing must go back to false before
        // the next one can start.
        globSearch = refreshing.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this as ScopeProvider))
            .subscribe {
                searchStock(textValue, pageNo)
            }

        // Loading and Idle post nulls through applyState. Failure posts the error. Success posts
        // the list. Both Failure and Success set refreshing to false so that a later true can
        // start a new search.
        globState = repo.subscribeRemoteRequestState()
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
                        // Only Success updates pagedList, so after a Failure the previous list
                        // stays in place.
                        pagedList.postValue(result.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this as ScopeProvider))
            .subscribe()
        // The search the home screen sent answered its own repository, so this one asks again.
        refreshing.postValue(true)
    }

    /**
     * Unlike glob, these subscriptions are not stored or disposed, and refreshing is not set here.
     * Each call therefore adds another pair of subscriptions, and the symbol search starts only
     * when refreshing next turns true.
     */
    fun EquityStocks(symbol: String) {
        refreshing.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(this as ScopeProvider))
            .subscribe {
                searchEqSymbol(symbol)
            }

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
            .`as`(AutoDispose.autoDisposable(this as ScopeProvider))
            .subscribe()
    }

    /**
     * Both arguments default to null, so calling it with no arguments clears any previous error.
     */
    private fun applyState(
        events: List<GlobalSerachResponse>? = null,
        error: Throwable? = null
    ) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    // Gets the global search data to the server
    fun searchStock(value: String?, pageNo: Int) {
        repo.searchStock(value, pageNo)
    }

    // Requests the equity symbol search from the server
    fun searchEqSymbol(symbol: String) {
        repo.searchEQSymbols(symbol)
    }

    companion object {
        /**
         * ViewModelProviders returns the same instance for the fragment across configuration
         * changes. It builds the instance through MainViewModelFactory only when none exists yet.
         */
        fun instance(
            fragment: Fragment,
            repo: MainViewRepository
        ): MainViewModel {
            return ViewModelProviders
                .of(fragment, MainViewModelFactory(repo))
                .get(MainViewModel::class.java)
        }
    }

}
