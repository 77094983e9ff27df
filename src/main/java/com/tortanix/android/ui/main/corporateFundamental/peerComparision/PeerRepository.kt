/*
 * Fetches selection codes and peer data from PeerDataSource and republishes each result through
 * its own PublishProcessor. Callers subscribe through the matching subscribe...State method first
 * and then call getCategory or getHoldings, because a PublishProcessor does not replay results
 * emitted before subscription.
 */
package com.tortanix.android.ui.main.corporateFundamental.peerComparision

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.PeerData
import com.tortanix.android.entity.SelectionCode
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class PeerRepository(remote: PeerDataSource) : BaseRepositoryRemote<PeerDataSource>(remote) {

    private val mRemoteRequestStateProcessor: PublishProcessor<Result<List<SelectionCode>>> = PublishProcessor.create()



    private val PeerDataRequestStateProcessor: PublishProcessor<Result<List<PeerData>>> = PublishProcessor.create()

    fun subscribeRemoteRequestState(): Flowable<Result<List<SelectionCode>>> =
            mRemoteRequestStateProcessor

    fun subscribePeerDataRequestState(): Flowable<Result<List<PeerData>>> =
        PeerDataRequestStateProcessor

    fun getCategory(ftCode: String) {
            // Each call starts a new subscription, and every Result it emits is forwarded to
            // current subscribers.
            fetchCategory(ftCode).subscribe {
                mRemoteRequestStateProcessor.onNext(it)
            }
    }



    fun getHoldings(request: String) {
        fetchHoldings(request).subscribe {
            PeerDataRequestStateProcessor.onNext(it)
        }
    }

    private fun fetchCategory(ftCode: String): Flowable<Result<List<SelectionCode>>> {
        // flatMap into Flowable.just passes each item through unchanged, in the same order.
        return remoteDataSource.queryRss(ftCode).flatMap {
            Flowable.just(it)
        }
    }



    private fun fetchHoldings(request: String): Flowable<Result<List<PeerData>>> {
        return remoteDataSource.queryHoldings(request).flatMap {
            Flowable.just(it)
        }
    }


}
