/*
 * Holds news story state for a fragment. init subscribes to the repository's story request-state
 * stream on the UI scheduler and maps each Result into LiveData, while newsStoryData only asks the
 * repository to load. Callers observe storyPagedList, storyRefreshing and error rather than a
 * return value.
 */
package com.tortanix.android.ui.main.news

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.News
import com.tortanix.android.entity.NewsStory
import com.uber.autodispose.AutoDispose

class NewsDetailViewModel(private val repo: NewsRepository) : BaseViewModel() {


    private val events = MutableLiveData<NewsStory?>()
    val sort = MutableLiveData<String>()
    val refreshing: MutableLiveData<Boolean> = MutableLiveData()
    val storyRefreshing: MutableLiveData<Boolean> = MutableLiveData()
    val error = MutableLiveData<Throwable?>()
    val pagedList = MutableLiveData<List<News>>()
    val storyPagedList = MutableLiveData<NewsStory>()


    init {


        // AutoDispose ties this subscription to the view model's scope, so it is disposed together
        // with it.
        repo.subscribeStoryRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext { requestState ->
                    when (requestState) {
                        is Result.Loading -> {
                            // Loading and Idle both clear any earlier error.
                            applyState(error = null)
                        }
                        is Result.Idle -> {
                            applyState(error = null)
                        }
                        is Result.Failure -> {
                            // On failure the error is published and the refresh indicator is
                            // stopped, while storyPagedList keeps its last value.
                            applyState(error = requestState.error)
                            storyRefreshing.postValue(false)
                        }

                        is Result.Success -> {
                            storyRefreshing.postValue(false)
                            storyPagedList.postValue(requestState.data)
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }


    fun newsStoryData(serialNo :  String) {
        repo.newsStoryData(serialNo)
    }


    companion object {
        fun instance(
                fragment: Fragment,
                repo: NewsRepository
        ): NewsDetailViewModel {
            // ViewModelProviders returns the view model already stored for this fragment if there
            // is one, so the factory and repo are used only on first creation.
            return ViewModelProviders.of(
                    fragment,
                    NewsStoryViewModelFactory(repo)
            )
                    .get(NewsDetailViewModel::class.java)
        }

        const val sortByCreated = "created"
        const val sortByUpdate = "updated"
        const val sortByLetter = "full_name"
    }


    /**
     * Both parameters default to null, so a call passing only error also posts null to events.
     */
    private fun applyState(events: NewsStory? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

}
