/*
 * Fetches delivery data for a code and exchange from the remote data source and republishes each
 * Result through a PublishProcessor that callers subscribe to. A PublishProcessor keeps no past
 * items, so a subscriber must attach before getDeliveryInfo runs to see its results.
 */
package com.tortanix.android.ui.main.corporateFundamental.delivery

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DeliveryData
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class DeliveryRepository(remote: DeliveryDataSource) : BaseRepositoryRemote<DeliveryDataSource>(remote) {

    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<List<DeliveryData>>>()
    private val DeliveryDataRequestStateProcessor = PublishProcessor.create<Result<List<DeliveryData>>>()


    fun subscribeRemoteRequestState(): Flowable<Result<List<DeliveryData>>> {
        return mRemoteRequestStateProcessor
    }

    fun subscribeDeliveryDataRequestState(): Flowable<Result<List<DeliveryData>>> {
        return DeliveryDataRequestStateProcessor
    }

    /**
     * Results come out only through subscribeDeliveryDataRequestState, not as a return value.
     */
    fun getDeliveryInfo(ftCode: String, exchangeName: String) {
        fetchDeliveryOI(ftCode, exchangeName)
            .subscribe {
                DeliveryDataRequestStateProcessor.onNext(it)
            }
    }

    private fun fetchDeliveryOI(ftCode: String, exchangeName: String): Flowable<Result<List<DeliveryData>>> {
        // flatMap re-emits each Result unchanged, so this stream carries the same items as
        // queryData's.
        return remoteDataSource.queryData(ftCode, exchangeName)
            .flatMap {
                Flowable.just(it)
            }
    }
}
