/*
 * Holds the news list screen's state as LiveData. The repository's remote request state stream,
 * switched to the UI thread, sets refreshing, error and pagedList. A sort stream flags refreshing
 * when the sort key changes. refreshDataSource and getSearchResult only start repository work, and
 * their results arrive through that state stream.
 */
package com.tortanix.android.ui.main.news

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.News
import com.tortanix.android.entity.NewsStory
import com.uber.autodispose.autoDisposable

class NewsViewModel(private val repo: NewsRepository) : BaseViewModel() {

    companion object {
        const val sortByUpdate = "updated"
        const val sortByCreated = "created"
        const val sortByLetter = "full_name"

        /**
         * Goes through ViewModelProviders with a NewsViewModelFactory, so the same fragment gets
         * back its existing instance.
         */
        fun instance(fragment: Fragment, repo: NewsRepository) =
            ViewModelProviders.of(
                fragment,
                NewsViewModelFactory(repo)
            )[NewsViewModel::class.java]
    }

    private val events = MutableLiveData<List<News>>()
    val sort = MutableLiveData<String>()
    val refreshing = MutableLiveData<Boolean>()
    val storyRefreshing = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val pagedList = MutableLiveData<List<News>>()
    val storyPagedList = MutableLiveData<NewsStory>()


    /**
     * Both subscriptions are tied to this view model through autoDisposable(this).
     */
    init {
        // Seeded with "updated", and distinctUntilChanged lets only real changes through. Setting
        // sort to "updated" first does nothing, and then "created" sets refreshing to true.
        sort.toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext { refreshing.postValue(true) }
            .autoDisposable(this)
            .subscribe()

        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { state ->
                when (state) {
                    is Result.Loading -> {
                        // Loading and Idle post null for both error and events, which clears any
                        // earlier failure.
                        applyState()
                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        // A failure posts its error and ends the refresh indicator.
                        applyState(error = state.error)
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        // Only a success updates pagedList, so a failure keeps the last list
                        // shown.
                        pagedList.postValue(state.data)
                    }
                }
            }
            .autoDisposable(this)
            .subscribe()

    }

    /**
     * Returns nothing. The outcome comes back through the request state stream observed in init.
     */
    fun refreshDataSource(
        count: Int,
        record: String,
        key: String
    ) {
        repo.refreshDataSource(count, record, key)
    }


    fun getSearchResult(searchText: String) {
        repo.getSearchResult(searchText)
    }

    /**
     * postValue allows calls from any thread. With the null defaults, a bare call clears both
     * values.
     */
    private fun applyState(events: List<News>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }


}
