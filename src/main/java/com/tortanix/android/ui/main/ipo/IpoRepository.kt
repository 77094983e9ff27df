/*
 * Fetches IPO lists from the remote data source for a count and a name. It republishes every
 * resulting request state through one shared processor, and subscribers read that processor via
 * subscribeRemoteRequestState.
 */
package com.tortanix.android.ui.main.ipo

import android.util.Log
import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.IpoResponse
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class IpoRepository(remote: IpoDataSource) :
    BaseRepositoryRemote<IpoDataSource>(remote) {

    /**
     * This is a hot stream. Subscribers receive only results emitted after they subscribe, so
     * subscribe before calling refreshDataSource.
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<List<IpoResponse>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<List<IpoResponse>>> {
        return mRemoteRequestStateProcessor
    }



    /**
     * Each call opens a new subscription to the remote query, and every result it emits goes to
     * the shared processor.
     */
    fun refreshDataSource(count:Int,name:String) {

        fetchRepoByPage(count,name)
            .subscribe { result ->
                // Forward every request state to subscribers
                mRemoteRequestStateProcessor.onNext(result)
            }

        Log.d("scrollING","WORKING")
    }

    private fun fetchRepoByPage(count:Int,name:String): Flowable<Result<List<IpoResponse>>> {
      // flatMap with just passes each remote result through unchanged.
      return  remoteDataSource.queryRepos(count,name)
            .flatMap { resultRemote ->
                Flowable.just(resultRemote)
            }
    }

}
