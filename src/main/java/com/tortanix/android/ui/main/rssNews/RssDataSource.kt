/*
 * Loads RSS categories, sources and news items over HTTP through serviceManager.rssService, and
 * exposes each load as a Result stream. Each public query wraps a private fetch that returns the
 * raw body. It maps that body through a parser that splits a top-level JSON array by position. Any
 * network or parsing error becomes Result.failure. Because each startWith prepends, subscribers
 * see idle first, then loading, then the outcome.
 */
package com.tortanix.android.ui.main.rssNews

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.google.gson.GsonBuilder
import com.tortanix.android.base.Result
import com.tortanix.android.entity.ResponseData
import com.tortanix.android.entity.RssCategory
import com.tortanix.android.entity.RssNewsResponse
import com.tortanix.android.entity.catergory
import com.tortanix.android.entity.source
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

import org.json.JSONArray
import org.json.JSONObject

class RssDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource{

fun queryRss(): Flowable<Result<RssCategory>> {
    return fetchRssNewsCategory()
        .map { Result.success(toEntity(it)) }
        .onErrorReturn { Result.failure(it) }
        .startWith(Result.loading())
        .startWith(Result.idle())
    }

    /**
     * The source argument is sent under the key sSource, and the other arguments keep their own
     * names as keys in the JSON body.
     */
    fun queryRssNews(nMsgTimestamp:Long,sGuid:String,source:String,category:String,sTextSearch:String,nFromDate:Int,nToDate:Int): Flowable<Result<RssNewsResponse>> {
        return fetchRssNews(nMsgTimestamp,sGuid,source,category,sTextSearch,nFromDate,nToDate)
            .map { Result.success(rssDataSplit(it))}
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    /**
     * globalHandleError runs after a switch to the ui scheduler, and items move back to io before
     * the caller's map parses them.
     */
    private fun fetchRssNewsCategory(): Flowable<String> {
        return serviceManager.rssService
            .fetchRssCategory("http://203.0.113.10:3000/GetCategoryList")
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchRssNews(inMsgTimestamp: Long, sGuid: String, sSource: String, sCategory: String, sTextSearch: String, nFromDate: Int, nToDate: Int) : Flowable<String>{
        JSONObject()
        val params = JSONObject().apply {
            put("nMsgTimestamp", inMsgTimestamp)
            put("sGuid", sGuid)
            put("sSource", sSource)
            put("sCategory", sCategory)
            put("sTextSearch", sTextSearch)
            put("nFromDate", nFromDate)
            put("nToDate", nToDate)
        }
        val body = params.toString()
        return serviceManager.rssService
            .fetchRssNews("http://203.0.113.10:3000/FetchMarketBuzz",body)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun toEntity(rssNewsString : String) : RssCategory{
        // Element 0 must hold the category array and element 1 the source array. Each is
        // re-serialised and read by Gson. An array with fewer than two elements throws, and
        // queryRss reports that as failure.
        val array = JSONArray(rssNewsString)
        val categoryList = GsonBuilder().create().fromJson(array.get(0).toString(), Array<catergory>::class.java)
        val sourceList = GsonBuilder().create().fromJson(array.get(1).toString(), Array<source>::class.java)
        return RssCategory(categoryList.toList(),sourceList.toList())
    }

    private fun rssDataSplit(rssDataResponse: String) : RssNewsResponse{
        // Element 0 holds the news items, and element 1 is read as the status string returned with
        // them.
        val responseData = JSONArray(rssDataResponse)
        val rssNewsList = GsonBuilder().create().fromJson(responseData.get(0).toString(),Array<ResponseData>::class.java)
        val status = responseData.getString(1)
        return RssNewsResponse(rssNewsList.toList(),status)
    }
}
