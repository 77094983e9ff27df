/*
 * Fetches pivot data from the remote source and republishes each Result through a hot processor.
 * Callers subscribe to subscribeRemoteRequestState first, then call refreshDataSource to start a
 * fetch.
 */
package com.tortanix.android.ui.main.pivot

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.PivotResponse
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class PivotRepository(remote: PivotDataSource) : BaseRepositoryRemote<PivotDataSource>(remote) {

    /**
     * PublishProcessor keeps no history, so results emitted before a subscriber attaches are lost
     * to it.
     */
    private val mRemoteRequestStateProcessor: PublishProcessor<Result<PivotResponse>> = PublishProcessor.create()

    fun subscribeRemoteRequestState(): Flowable<Result<PivotResponse>> = mRemoteRequestStateProcessor

    fun refreshDataSource() {
        // Each call starts a separate query, and every item it yields is forwarded to current
        // subscribers.
        fetchRepoByPage()
            .subscribe { mRemoteRequestStateProcessor.onNext(it) }
    }

    private fun fetchRepoByPage(): Flowable<Result<PivotResponse>> =
        remoteDataSource.queryRepos()
            .flatMap {
                Flowable.just(it)
            }


}
