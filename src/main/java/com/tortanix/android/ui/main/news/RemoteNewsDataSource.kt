/*
 * Builds pipe-delimited requests of numbered key=value fields from the stored user and session
 * values, sends them through the news service, and parses the raw string replies into News lists
 * or a NewsStory. Each public query pairs a private fetch helper with a private parser and returns
 * a Result stream. Parsing reads fixed positions in the split reply, so the reply layout must
 * match those indexes.
 */
package com.tortanix.android.ui.main.news

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.News
import com.tortanix.android.entity.NewsStory
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class RemoteNewsDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * Any exception from the fetch or from toNewsEntity, such as a reply with too few fields,
     * reaches onErrorReturn and becomes a Result.failure instead of ending the stream with an
     * error.
     */
    fun queryRepos(pageIndex:String,searchWord:String): Flowable<Result<List<News>>> {
        val newsRequest = "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId + "|39=" + pageIndex +"|17=" + searchWord
        return fetchNewsByPageInternal(newsRequest)
            .map<Result<List<News>>> {
                val repo: List<News> =  toNewsEntity(it)
                Result.success(repo)
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }


    fun fetchNewsStoryData(serialNo:String): Flowable<Result<NewsStory>> {
        val newsRequest = "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId + "|1=" + serialNo
        return fetchNewsStory(newsRequest)
            .map<Result<NewsStory>> {
                val repo: NewsStory =  getNewsStoryresponse(it)
                Result.success(repo)
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())


    }


    fun queryNewsScrip(count:Int,record:String,key:String): Flowable<Result<List<News>>> {
        // count is sent as its decimal text, so a count of 20 becomes 13=20 in the request.
        val newsRequest = "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId + "|13=" + count.toString() + "|28=" + key + "|14=" + record
        return fetchNewsByScrip(newsRequest)
            .map<Result<List<News>>> {
                val repo: List<News> =  toNewsScripEntity(it)
                Result.success(repo)
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }


    private fun fetchNewsByPageInternal(newsRequest:String): Flowable<String>{
        return serviceManager.newsService.fetchNews(newsRequest)

            .observeOn(RxSchedulers.ui)
            .compose<String>(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }
    private fun fetchNewsStory(newsStoryRequest:String): Flowable<String>{
        return serviceManager.newsService.fetchNewsStory(newsStoryRequest)

            .observeOn(RxSchedulers.ui)
            .compose<String>(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }
    private fun fetchNewsByScrip(newsRequest:String): Flowable<String>{
        return serviceManager.newsService.fetchNewsScrip(newsRequest)

            .observeOn(RxSchedulers.ui)
            .compose<String>(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }


    /**
     * Takes the value of pipe field 1 as a shared header and splits the value of pipe field 4 into
     * ~-separated records. For record 0#A#B and header h=X it adds News(B, X, A), ignoring the
     * record's first part.
     */
    private fun toNewsEntity(news: String): List<News>{
        var newsList = arrayListOf<News>()
        var finalret = news.split("|")
        var header =  finalret[1].split("=")

        var response = finalret[4].split("=")
        var data = response[1].split("~")

        for ( i in 0 until data.size){
            var temp = data.get(i).split("#")
            newsList.add(News(temp[2],header[1],temp[1]))
        }
        return newsList.toList()
    }

    private fun getNewsStoryresponse(responseData:String):NewsStory{
        var finalret = responseData.split("|")
        // Passes pipe field 1 unchanged, including any key= prefix, so a reply a|b=c yields
        // NewsStory("b=c").
        var data =  finalret[1]
        return NewsStory(data)
    }



    private fun toNewsScripEntity(news: String): List<News>{
        var newsList = arrayListOf<News>()
        var finalret = news.split("|")
        var data =  finalret[2].split("=")
        // An exact No Records Found value yields a one-item list holding a placeholder News rather
        // than an empty list.
        if(data[1].equals("No Records Found")){
            newsList.add(News("No Records Found","",""))
        }
        else{
            val response = data[1].split("~")
            for ( i in 0 until response.size){
                val info = response.get(i).split("#")
                newsList.add(News(info[2],"",info[1]))

            }
        }
        return newsList.toList()
    }
}
