/*
 * Turns remote queries for share-holding categories and holders into two long-lived streams.
 * Callers subscribe through the two subscribe methods first, then call getCategory or getHoldings
 * with an ftCode, and each result from the data source is pushed into the matching
 * PublishProcessor. A PublishProcessor does not replay, so a subscriber that attaches after a
 * result has arrived misses that result.
 */
package com.tortanix.android.ui.main.corporateFundamental.shareHolding

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.Holders
import com.tortanix.android.entity.ShareHolding

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class ShareHoldingRepository constructor(
    remote: ShareHoldingDataSource
) : BaseRepositoryRemote<ShareHoldingDataSource>(remote) {


    /**
     * This hot stream is shared by everyone who calls subscribeRemoteRequestState on this
     * repository instance.
     */
    private val mRemoteRequestStateProcessor: PublishProcessor<Result<List<ShareHolding>>> =
        PublishProcessor.create()
    private val holdersRequestStateProcessor: PublishProcessor<Result<Holders>> =
        PublishProcessor.create()


    fun subscribeRemoteRequestState(): Flowable<Result<List<ShareHolding>>> {
        return mRemoteRequestStateProcessor
    }
    fun subscribeHoldersRequestState(): Flowable<Result<Holders>> {
        return holdersRequestStateProcessor
    }


    fun getCategory(
        ftCode: String
    ) {
        // Each emission of the query, not only the first, is forwarded to the category stream.
        fetchCategory(ftCode).subscribe {
            this.mRemoteRequestStateProcessor.onNext(it)
        }

    }
    fun getHoldings(
        ftCode: String
    ) {
        fetchHoldings(ftCode).subscribe {
            this.holdersRequestStateProcessor.onNext(it)
        }
    }

    private fun fetchCategory(
        ftCode: String
    ):Flowable<Result<List<ShareHolding>>>{
        return remoteDataSource.queryRss(ftCode).flatMap {
            return@flatMap Flowable.just(it)
        }
    }
    private fun fetchHoldings(
        ftCode: String
    ):Flowable<Result<Holders>>{
        return remoteDataSource.queryHoldings(ftCode).flatMap {
            return@flatMap Flowable.just(it)
        }
    }
}
