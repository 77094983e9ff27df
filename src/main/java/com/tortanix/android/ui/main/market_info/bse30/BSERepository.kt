/*
 * Fetches BSE or Nifty market lists from the remote data source and republishes each Result on one
 * shared PublishProcessor, which callers read through subscribeRemoteRequestState. A
 * PublishProcessor emits only to current subscribers, so callers must subscribe before calling a
 * refresh method or that result is lost. Both sources feed the same stream.
 */
package com.tortanix.android.ui.main.market_info.bse30

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.BSENiftyInfo

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class BSERepository(remote: RemoteBseDataSource) : BaseRepositoryRemote<RemoteBseDataSource>(remote) {
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<List<BSENiftyInfo>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<List<BSENiftyInfo>>> {
        return mRemoteRequestStateProcessor
    }

    fun refreshBseSource() {
        // This always loads page 1, and each emitted Result is forwarded to the processor as is.
        fetchBseByPage(1).subscribe({
            mRemoteRequestStateProcessor.onNext(it)
        })
    }

    fun refreshNiftySource() {
        fetchNiftyByPage().subscribe({
            mRemoteRequestStateProcessor.onNext(it)
        })
    }



    private fun fetchBseByPage(pageIndex: Int): Flowable<Result<List<BSENiftyInfo>>> {
        return if (pageIndex == 1) {
            // Queries with the user id held in AppConstants and the page index, passing each
            // Result through unchanged.
            remoteDataSource
                .queryBse(AppConstants.strUserId, pageIndex)
                .flatMap { t -> Flowable.just(t) }
        } else {
            remoteDataSource
                .queryBse(AppConstants.strUserId, pageIndex)
                .flatMap { t -> Flowable.just(t) }
        }
    }

    private fun fetchNiftyByPage(): Flowable<Result<List<BSENiftyInfo>>> {
        // Unlike the BSE query, this one takes no user id or page.
        return remoteDataSource
            .queryNifty()
            .flatMap { t ->Flowable.just(t)}
    }

}
