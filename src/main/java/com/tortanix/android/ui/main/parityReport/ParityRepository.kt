/*
 * Passes parity request results on to the screen. refreshDataSource runs a remote fetch and pushes
 * every Result into a processor that callers read through subscribeRemoteRequestState.
 */
package com.tortanix.android.ui.main.parityReport

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * description ：  parity data repository
 * -----------------------------------------------------------------------------------------
 */
class ParityRepository (remoteDataSource: ParityRemoteDataSource):
    BaseRepositoryRemote<ParityRemoteDataSource>(remoteDataSource) {

    /**
     * PublishProcessor keeps no history, so a subscriber attached after refreshDataSource misses
     * any states already emitted.
     */
    private val mRemoteRequestStateProcessor: PublishProcessor<Result<String>> = PublishProcessor.create()

    /** subscribe to parity request results*/
    fun subscribeRemoteRequestState(): Flowable<Result<String>> = mRemoteRequestStateProcessor

    /** start fetch network data*/
    fun refreshDataSource() {
        // Each call starts a new request, and results from overlapping refreshes all reach the
        // same processor.
        fetchParityData().subscribe {
            mRemoteRequestStateProcessor.onNext(it)
        }
    }

    /** get parity data */
    fun fetchParityData(): Flowable<Result<String>> {
        // flatMap re-emits each Result as a one-item Flowable, which leaves the values and their
        // order unchanged.
        return remoteDataSource.getParityData()
            .flatMap { result ->
                Flowable.just(result)
            }
    }
}
