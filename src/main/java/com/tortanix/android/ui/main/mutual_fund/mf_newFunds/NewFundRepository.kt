/*
 * Loads pages of new-fund lists from the remote data source and pushes each result into one
 * PublishProcessor. Callers subscribe once through subscribeRemoteRequestState, then start loads
 * with filterData or refreshDataSource. filterData stores its filter and loads page 1, while
 * refreshDataSource with a count above 1 reuses that stored filter. A PublishProcessor does not
 * replay, so a subscriber only receives results emitted after it subscribes.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_newFunds

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.NewFunds
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class NewFundRepository(remote: NewFundDataSource) :
    BaseRepositoryRemote<NewFundDataSource>(remote) {

    private val mRemoteRequestStateProcessor: PublishProcessor<Result<List<NewFunds>>>

    init {
        mRemoteRequestStateProcessor = PublishProcessor.create()
    }

    fun subscribeRemoteRequestState(): Flowable<Result<List<NewFunds>>> =
        mRemoteRequestStateProcessor


    /** The order, fund and search text that filterData last sent; a refresh drops them. */
    private var filter = arrayOf("0", "", "")

    fun refreshDataSource(count: Int) {

        // A refresh (page 1) sends "0" as the order, with empty fund and search filters. Later
        // pages keep the filter their list was loaded with.
        if (count == 1) filter = arrayOf("0", "", "")
        fetchRepoByPage(filter[0], filter[1], filter[2], count.toString())
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }


    }

    fun filterData(orderbyValue: String, mutualfundValue: String,searchSchemeName:String) {

        filter = arrayOf(orderbyValue, mutualfundValue, searchSchemeName)
        // A new filter always restarts at page "1", so the caller's next page count should
        // continue from 2.
        fetchRepoByPage(orderbyValue, mutualfundValue, searchSchemeName,"1")
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }


    }


    private fun fetchRepoByPage(
        orderbyValue: String,
        mutualfundValue: String,
        searchSchemeName:String,
        count:String
    ): Flowable<Result<List<NewFunds>>> {

        // The flatMap re-emits each value unchanged, so the returned stream carries exactly what
        // queryRepos emits.
        val flowable = remoteDataSource.queryRepos(orderbyValue, mutualfundValue,searchSchemeName,count)
                .flatMap {

                        return@flatMap Flowable.just(it)
                }


        return flowable
    }
}
