/*
 * Turns deal page requests into one result stream. getCategory queries the data source and pushes
 * each Result into a PublishProcessor. subscribeRemoteRequestState exposes that processor. Results
 * emitted while nobody is subscribed are not replayed.
 */
package com.tortanix.android.ui.main.corporateFundamental.Deals

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DealsResponse
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class DealsRepository(remote: DealsDataSource) : BaseRepositoryRemote<DealsDataSource>(remote) {


    private val mRemoteRequestStateProcessor =
        PublishProcessor.create<Result<List<DealsResponse>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<List<DealsResponse>>> =
        mRemoteRequestStateProcessor

    fun getCategory(fragmentTag: String, ftCode: String, pageNo: Int) {

        // The subscription is not stored. Each call starts its own fetch, and all of them feed the
        // same processor, so results of overlapping page requests can arrive in any order.
        fetchCategory(fragmentTag, ftCode, pageNo)
            .subscribe({ result ->
                mRemoteRequestStateProcessor.onNext(result)
            })
    }

    private fun fetchCategory(
        fragmentTag: String,
        ftCode: String,
        pageNo: Int
    ): Flowable<Result<List<DealsResponse>>> {

        val rs = remoteDataSource.queryRss(fragmentTag, ftCode, pageNo)
        // flatMap into Flowable.just re-emits each Result unchanged.
        return rs.flatMap {
            Flowable.just(it)
        }
    }

}
