/*
 * Loads pages of CfrmGetFIMMDA rows from the remote data source and pushes each Result into one
 * processor that callers observe through subscribeRemoteRequestState. sortList stores the index
 * and instrument, then loads page 1 with a sort key. refreshDataSource loads a page for the stored
 * pair with an empty sort key. Results are not replayed, so subscribers must attach before a fetch
 * emits.
 */
package com.tortanix.android.ui.main.reports.fimmda_report

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.CfrmGetFIMMDA
import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

class CfrmGetFIMMDARepository(remote: RemoteCfrmGetFIMMDADataSource) :
    BaseRepositoryRemote<RemoteCfrmGetFIMMDADataSource>(remote) {

    /**
     * toSerialized serializes onNext calls that arrive from the separate fetch subscriptions.
     */
    private val mRemoteRequestStateProcessor: FlowableProcessor<Result<List<CfrmGetFIMMDA>>> = PublishProcessor.create<Result<List<CfrmGetFIMMDA>>>().toSerialized()


    fun subscribeRemoteRequestState(): Flowable<Result<List<CfrmGetFIMMDA>>> =
            mRemoteRequestStateProcessor


    /** The index and instrument that sortList last loaded; later pages are theirs. */
    private var indexName = "CDDEALT"
    private var instrumentId = "2"

    /**
     * count goes in as the page index, not as a row count: count 3 requests page 3, holding 30
     * rows.
     */
    fun refreshDataSource(indexName: String = this.indexName, instrumentId: String = this.instrumentId, count:Int) {
        fetchRepoByPage("", count,indexName=indexName,instrumentId = instrumentId).subscribe {
            mRemoteRequestStateProcessor.onNext(it)
        }
    }

    fun sortList(sort: String, indexName: String = "CDDEALT", instrumentId: String = "2") {
        this.indexName = indexName
        this.instrumentId = instrumentId
        fetchRepoByPage(
            sort,
            pageIndex = 1,
            indexName = indexName,
            instrumentId = instrumentId
        ).subscribe {
            mRemoteRequestStateProcessor.onNext(it)
        }
    }

    /**
     * Each request asks for remoteRequestPerPage rows, 30 unless given, for the user id in
     * AppConstants; flatMap with Flowable.just passes each Result through unchanged.
     */
    private fun fetchRepoByPage(
        sort: String,
        pageIndex: Int,
        remoteRequestPerPage: Int = 30,
        indexName:String,
        instrumentId:String
    ): Flowable<Result<List<CfrmGetFIMMDA>>> {
        return if (pageIndex == 1) {
            remoteDataSource.queryRepos(AppConstants.strUserId, pageIndex, remoteRequestPerPage,sort,indexName,instrumentId).flatMap { Flowable.just(it) }
        } else {
            remoteDataSource.queryRepos(AppConstants.strUserId, pageIndex, remoteRequestPerPage,sort,indexName,instrumentId)
                        .flatMap { Flowable.just(it) }
        }
    }
}
