/*
 * Fetches news lists and single stories from RemoteNewsDataSource and pushes each result into one
 * of two PublishProcessors instead of returning it. Callers subscribe through the two subscribe
 * methods first, then trigger getSearchResult, refreshDataSource or newsStoryData. A result
 * emitted before anyone subscribes is not replayed. Searches and refreshes share one list
 * processor.
 */
package com.tortanix.android.ui.main.news

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.android.rhine.base.repository.IRemoteDataSource
import com.tortanix.android.base.Result
import com.tortanix.android.entity.News
import com.tortanix.android.entity.NewsStory

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class NewsRepository(remote: RemoteNewsDataSource): BaseRepositoryRemote<RemoteNewsDataSource>(remote) {

    private val mRemoteRequestStateProcessor : PublishProcessor<Result<List<News>>> = PublishProcessor.create()
    fun subscribeRemoteRequestState(): Flowable<Result<List<News>>> =
            mRemoteRequestStateProcessor

    private val storyRemoteRequestStateProcessor : PublishProcessor<Result<NewsStory>> = PublishProcessor.create()
    fun subscribeStoryRemoteRequestState(): Flowable<Result<NewsStory>> =
            storyRemoteRequestStateProcessor

    /**
     * A search always requests page "1".
     */
    fun getSearchResult(searchWord: String) {
        fetchNewsByPage("1", searchWord).subscribe { data -> mRemoteRequestStateProcessor.onNext(data) }
    }

    fun newsStoryData(serialNo:String) {
        fetchNewsStory(serialNo).subscribe { data -> storyRemoteRequestStateProcessor.onNext(data) }
    }

    fun refreshDataSource(count: Int, record: String, key: String) {
        // When both record and key are empty, count is sent as the page index with no search word;
        // otherwise count, record and key go to the scrip query.
        if (record == "" && key == "") {
            fetchNewsByPage(count.toString(), "").subscribe { data -> mRemoteRequestStateProcessor.onNext(data) }
        } else {
            fetchScripNews(count, record, key).subscribe { data -> mRemoteRequestStateProcessor.onNext(data) }

        }
    }

    private fun fetchNewsByPage(pageIndex: String, searchWord: String): Flowable<Result<List<News>>> {
        // The flatMap with Flowable.just passes each result through unchanged.
        return when (pageIndex == "1") {
            true -> remoteDataSource.queryRepos(pageIndex, searchWord).flatMap { Flowable.just(it) }
            false -> remoteDataSource.queryRepos(pageIndex, searchWord).flatMap { Flowable.just(it) }
        }
    }

    private fun fetchNewsStory(serialNo:String): Flowable<Result<NewsStory>> {
        // The story result goes only to storyRemoteRequestStateProcessor, separate from the list
        // results.
        return remoteDataSource.fetchNewsStoryData(serialNo).flatMap { Flowable.just(it) }
    }

    private fun fetchScripNews(count: Int, record: String, key: String): Flowable<Result<List<News>>> {
        return remoteDataSource.queryNewsScrip(count, record, key).flatMap { Flowable.just(it) }
    }

}
