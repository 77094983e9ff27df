/*
 * Connects the RSS news screen to RssNewsRepository by turning two repository state streams into
 * LiveData. rssNewsCategory and getRssNews subscribe to those streams on the UI scheduler. Each
 * Result is then mapped onto error, refreshingAum and either pagedList or rssPagedList.
 * getCategory and rssNews only forward requests to the repository and return nothing, so their
 * results reach observers through those subscriptions. Both subscriptions end with this view
 * model's AutoDispose scope, and instances come from the companion's instance helper with
 * RssViewModelFactory.
 */
package com.tortanix.android.ui.main.rssNews

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.RssCategory
import com.tortanix.android.entity.RssNewsResponse
import com.uber.autodispose.AutoDispose

class RssNewsViewModel(private val repo: RssNewsRepository): BaseViewModel(){

    /**
     * Holds a sort value for observers; the companion's constants are strings that could be posted
     * here.
     */
    val sort = MutableLiveData<String>()
    private val events = MutableLiveData<RssCategory>()
    private val rssevents = MutableLiveData<RssNewsResponse?>()
    /**
     * Both streams turn this flag off on Failure and Success, so it reflects either request.
     */
    val refreshingAum = MutableLiveData<Boolean>()
    val refreshingAumDetails = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable?>()
    val pagedList = MutableLiveData<RssCategory?>()
    val rssPagedList = MutableLiveData<RssNewsResponse?>()

    /**
    Get RssCategory

     */


    fun rssNewsCategory() {
        repo.subscribeRemoteRequestState()
        .observeOn(RxSchedulers.ui)
        .doOnNext {

                // Loading and Idle both clear error and events; only Failure and Success turn off
                // refreshing.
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
                        val data = it.data

                        // A Success with null data leaves pagedList holding its previous value.
                        if(data!= null) {
                            pagedList.postValue(data)
                        }






                    }
                }




        }
        .`as`(AutoDispose.autoDisposable(this))
        .subscribe()
    }

    /**
     * Get RssNews
     */

    fun getRssNews() {
        repo.rssSubscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    // Same mapping as the category stream, but results land in rssPagedList and
                    // rssevents.
                    when (it) {

                        is Result.Loading -> {

                            applyRssState()


                        }

                        is Result.Idle -> {
                            applyRssState()
                        }

                        is Result.Failure -> {
                            applyRssState(error = it.error)
                            refreshingAum.postValue(false)

                        }

                        is Result.Success -> {
                            refreshingAum.postValue(false)
                            val data = it.data
                            if(data!= null) {
                                rssPagedList.postValue(data)
                            }
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
    get Rss News Category List from repo
     */
    fun getCategory(){
        repo.getCategory()
    }

    /**
     * Get RSS News List from repo
     */


    fun rssNews(nMsgTimestamp:Long,sGuid:String,source:String,category:String,sTextSearch:String,nFromDate:Int,nToDate:Int){

    // Arguments are passed through in the same order.
    repo.rssNews(nMsgTimestamp, sGuid, source, category, sTextSearch, nFromDate, nToDate)
}


    /**
     * Posting null error here is how a new Loading or Idle state clears an earlier failure.
     */
    private fun applyState(events: RssCategory? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    private fun applyRssState(events: RssNewsResponse? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.rssevents.postValue(events)
    }

    companion object {
        /**
         * Uses RssViewModelFactory so the repository reaches the constructor; ViewModelProviders
         * returns the same instance for repeated calls with one fragment.
         */
        fun instance(fragment: Fragment,rss:RssNewsRepository):RssNewsViewModel = ViewModelProviders.of(fragment, RssViewModelFactory(rss)).get(RssNewsViewModel::class.java)

        const val sortByLetter="full_name"
        const val sortByCreated="created"
        const val sortByUpdate="updated"
    }


}
