/*
 * Turns FiiDiiDataSource requests into two hot streams that callers observe. Each get...DataSource
 * call subscribes to one remote Flowable and pushes every emitted Result into a PublishProcessor.
 * Observers must subscribe before they trigger a request, because a PublishProcessor drops items
 * emitted while it has no subscribers. Sebi results and provisional-detail results share one
 * processor, so its observers cannot tell which request produced a value.
 */
package com.tortanix.android.ui.main.fiidii

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.Provisional
import com.tortanix.android.entity.Sebi
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class FiiDiiRepository(remote: FiiDiiDataSource) : BaseRepositoryRemote<FiiDiiDataSource>(remote) {

    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<Provisional>>()
    /**
     * Fed by both getSebiDataSource and getProvisionalDetailDataSource.
     */
    private val mRemoteCategoryRequestStateProcessor = PublishProcessor.create<Result<List<Sebi>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<Provisional>> = mRemoteRequestStateProcessor

    fun subscribeRemoteCategoryRequestState(): Flowable<Result<List<Sebi>>> = mRemoteCategoryRequestStateProcessor

    fun getProvisionalDataSource(data: String) {
        fetchProvisional(data)
            .subscribe { mRemoteRequestStateProcessor.onNext(it) }
    }

    fun getSebiDataSource(type: String, duration: String) {
        fetchSebi(type, duration)
            .subscribe { mRemoteCategoryRequestStateProcessor.onNext(it) }
    }

    /**
     * Emits onto the same processor as getSebiDataSource, since both produce Result<List<Sebi>>.
     */
    fun getProvisionalDetailDataSource(flag: String, type: String) {
        fetchProvisionalDetails(flag, type)
            .subscribe { mRemoteCategoryRequestStateProcessor.onNext(it) }
    }

    /**
     * The flatMap into Flowable.just passes each Result through unchanged.
     */
    private fun fetchProvisional(data: String): Flowable<Result<Provisional>> {
        return remoteDataSource
            .queryRepos(data)
            .flatMap { result -> Flowable.just(result) }
    }

    private fun fetchSebi(type: String, duration: String): Flowable<Result<List<Sebi>>> {
        return remoteDataSource
            .fetchSebiData(type, duration)
            .flatMap { result -> Flowable.just(result) }
    }

    private fun fetchProvisionalDetails(flag: String, type: String): Flowable<Result<List<Sebi>>> {
        return remoteDataSource
            .fetchProvisionalDetails(flag, type)
            .flatMap { result -> Flowable.just(result) }
    }
}
