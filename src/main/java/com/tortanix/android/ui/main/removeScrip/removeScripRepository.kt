/*
 * Sends remote calls through the data source and pushes each call's results into one
 * PublishProcessor. The view model reads that processor, so results from removeScrip and
 * setDefaultProfile arrive interleaved on a single stream. A subscriber gets only items emitted
 * after it subscribed.
 */
package com.tortanix.android.ui.main.removeScrip

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class removeScripRepository(remote :RemoveScripDataSource): BaseRepositoryRemote<RemoveScripDataSource>(remote) {


    /**
     * toSerialized allows onNext to be called from whichever threads the request streams emit on.
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<String>>().toSerialized()

    fun subscribeRemoteRequestState(): Flowable<Result<String>> {
        return mRemoteRequestStateProcessor
    }

    fun setDefaultProfile(profileId: Int) {
        setDefaultUserProfile(profileId).subscribe {
            mRemoteRequestStateProcessor.onNext(it)
        }
    }

    fun removeScrip(KeyOfData: String, instId:Int, page: Int, profileName: String) {



        fetchNewsByPage(KeyOfData, instId, page, profileName).subscribe {
            mRemoteRequestStateProcessor.onNext(it)
        }
    }

    private fun fetchNewsByPage(
        KeyOfData: String, instId:Int, page: Int, profileName: String
    ): Flowable<Result<String>> {
        // flatMap with Flowable.just passes each item through unchanged, so the data source's
        // Result values reach subscribers as emitted.
        return remoteDataSource.queryRepos(KeyOfData, instId, page, profileName)
            .flatMap {
                Flowable.just(it)
            }
    }

    fun setDefaultUserProfile(profileId: Int): Flowable<Result<String>> {
        return remoteDataSource.defaultProfile(profileId)
            .flatMap {
                Flowable.just(it)
            }
    }
}
