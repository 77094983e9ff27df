/*
 * Builds a pipe-separated key=value request, sends it through ServiceManager's
 * cfrmGetFIMMDAReports service, and parses the raw string reply into BenchmarkRateReport rows.
 * queryRepos wraps the call so each subscriber gets Idle, then Loading, then either Success with
 * the rows or Failure. Errors, including parse errors, never reach onError. How the parsed columns
 * map to constructor arguments depends on whether the index name is "MIFOR".
 */
package com.tortanix.android.ui.main.reports.benchmark_rate_report

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.BenchmarkRateReport
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import io.reactivex.Flowable

class ReportsDataSource (private val serviceManager: ServiceManager
) : IRemoteDataSource {

    /**
     * 查询基准利率报表
     * @param username 用户名
     * @param pageIndex 页码
     * @param perPage 每页数量
     * @return Result包裹的数据集
     */
    fun queryRepos(username: String, pageIndex: String, perPage: Int, indexName: String, instrumentId: String):
            Flowable<Result<List<BenchmarkRateReport>>> {
        // The request uses AppConstants.strUserId, not the username, pageIndex or perPage
        // arguments. For instrumentId "2" and indexName "MIFOR" it ends "|29=2|103=MIFOR|39=1".
        val benchmarkRateRequest = ("67="+AppConstants.strUserId ) +
                ("|4=" + AppConstants.strSessionId) +
                ("|29=" + instrumentId) +
                ("|103=" + indexName) +
                ("|39=1")

        // Any exception from the network or from parsing inside map becomes a single Failure item,
        // after which the stream completes. The later startWith call prepends first, so Idle is
        // emitted before Loading.
        return fetchReposByPageInternal(benchmarkRateRequest)
            .map { response ->
                Result.success(
                    benchmarkRateEntity(
                        response, indexName)
                )
            }
            .onErrorReturn { error -> Result.failure(error) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }
    /**
     * 内部使用
     * 当业务代码很多时，可将一个步骤封装成一个函数内部调用
     */
    private fun fetchReposByPageInternal(benchmarkRateRequest : String): Flowable<String> {
        // globalHandleError runs after observeOn(ui), so it sees items on the ui scheduler. The
        // second observeOn moves the parsing in queryRepos back to io, while subscribeOn(io)
        // starts the request on io.
        return serviceManager.cfrmGetFIMMDAReports
            .fetchCfrmGetFIMMDA(benchmarkRateRequest)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            //  下面代码的意思是：接下来的所有操作(操作符)的消费者，在`io`线程中运行
            .observeOn(RxSchedulers.io)
            //  下面代码的意思是：上游的生产者，在`io`线程中运行
            .subscribeOn(RxSchedulers.io)
    }
    /**
     * 封装请求返回数据
     */
    private fun benchmarkRateEntity (index: String, indexName: String): List<BenchmarkRateReport> {
        val dataCenter : MutableList<BenchmarkRateReport> = mutableListOf()
        // Fields are split on "|". The value between the first and second "=" of field 1 becomes
        // the first constructor argument of every row.
        val tagCheck = index.split("|")
        val date1 = tagCheck.get(1)
        val date= date1.split("=")
        // Fields 0 to 3 are skipped, and each later field is one row. A reply with four or fewer
        // fields gives the empty range 4..3 and an empty list.
        for (i in 4..tagCheck.size-1){
            val data = tagCheck.get(i)
            // Each row's values are split on "$". A row with too few values throws
            // IndexOutOfBoundsException, which queryRepos turns into Failure.
            val valueList = data.split("\$")
            if(indexName == "MIFOR"){
                // Needs at least 10 values. Values 0 to 9 fill arguments 2 to 11, and the last
                // five arguments are empty.
                val object11 = BenchmarkRateReport(
                    date.get(1),
                    if(valueList[0]=="")"" else valueList[0],
                    if(valueList[1]=="")"" else valueList[1],
                    if(valueList[2]=="")"" else valueList[2],
                    if(valueList[3]=="")"" else valueList[3],
                    if(valueList[4]=="")"" else valueList[4],
                    if(valueList[5]=="")"" else valueList[5],
                    if(valueList[6]=="")"" else valueList[6],
                    if(valueList[7]=="")"" else valueList[7],
                    if(valueList[8]=="")"" else valueList[8],
                    if(valueList[9]=="")"" else valueList[9],
                    "", "", "", "", "")
                dataCenter.add(object11)
            }else {
                // Needs at least 6 values. Value 0 fills argument 3, value 1 fills argument 12,
                // values 4 and 5 fill arguments 13 and 14, and values 2 and 3 fill arguments 15
                // and 16.
                val object11 = BenchmarkRateReport(
                    date.get(1),
                    "",
                    if(valueList[0]=="")"" else valueList[0],
                    "", "", "", "", "", "", "", "",
                    if(valueList[1]=="")"" else valueList[1],
                    if(valueList[4]=="")"" else valueList[4],
                    if(valueList[5]=="")"" else valueList[5],
                    if(valueList[2]=="")"" else valueList[2],
                    if(valueList[3]=="")"" else valueList[3]
                )
                dataCenter.add(object11)
            }

        }

        // toList returns a read-only copy, so callers cannot change dataCenter.
        return dataCenter.toList()
    }
}
