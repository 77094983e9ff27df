/*
 * Turns remote RSS queries into two hot result streams. Callers first subscribe to the category or
 * news stream, then start a request with getCategory or rssNews, and each result from the data
 * source is pushed into the matching processor. The processors are PublishProcessors, so a
 * subscriber sees only results emitted after it subscribed.
 */
package com.tortanix.android.ui.main.rssNews

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.RssCategory
import com.tortanix.android.entity.RssNewsResponse
import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

class RssNewsRepository(remote: RssDataSource): BaseRepositoryRemote<RssDataSource>(remote){
    /**
     * Serialized so that onNext calls arriving from different threads are delivered one at a time.
     */
    private val mRemoteRequestStateProcessor: FlowableProcessor<Result<RssCategory>> = PublishProcessor.create<Result<RssCategory>>().toSerialized()
    private val rssRemoteRequestStateProcessor: FlowableProcessor<Result<RssNewsResponse>> = PublishProcessor.create<Result<RssNewsResponse>>().toSerialized()
    fun subscribeRemoteRequestState(): Flowable<Result<RssCategory>> {
        return mRemoteRequestStateProcessor
    }
    fun rssSubscribeRemoteRequestState(): Flowable<Result<RssNewsResponse>> {
        return rssRemoteRequestStateProcessor
    }
    /**
     * Each call starts an independent query, and its result reaches only the current subscribers
     * of subscribeRemoteRequestState.
     */
    fun getCategory(){
           fetchCategory().subscribe { response->
            mRemoteRequestStateProcessor.onNext(response)
            }
    }

    /**
     * Passes every filter argument unchanged to queryRssNews, and results appear on
     * rssSubscribeRemoteRequestState.
     */
    fun rssNews(nMsgTimestamp: Long, sGuid: String, source: String,
                category: String, sTextSearch: String, nFromDate: Int,nToDate: Int){
        fetchRssNews(
            nMsgTimestamp, sGuid, source, category, sTextSearch, nFromDate,nToDate
        ).subscribe { response->
            rssRemoteRequestStateProcessor.onNext(response)
        }
    }

    private fun fetchCategory(): Flowable<Result<RssCategory>>{
        return remoteDataSource.run {
            // flatMap into Flowable.just re-emits each Result unchanged.
            queryRss().flatMap {
                return@flatMap Flowable.just(it)
            }
        }
    }

    private fun fetchRssNews(nMsgTimestamp:Long,sGuid:String,source:String,
                             category:String,sTextSearch:String,nFromDate:Int,nToDate:Int): Flowable<Result<RssNewsResponse>>{
        return remoteDataSource.run {
            queryRssNews(nMsgTimestamp, sGuid, source, category, sTextSearch, nFromDate,nToDate).flatMap {
                return@flatMap Flowable.just(it)}
        }
    }
}
