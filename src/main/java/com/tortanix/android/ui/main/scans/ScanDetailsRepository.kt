/*
 * Fetches scan results from ScansDataSource and broadcasts each Result through a shared
 * PublishProcessor. Subscribe via subscribeRemoteRequestState before calling refreshDataSource,
 * because a PublishProcessor delivers only items emitted after subscription; refreshDataSource
 * passes its query arguments unchanged to queryRepos.
 */
package com.tortanix.android.ui.main.scans

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.ScansResponse
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.processors.PublishProcessor

class ScanDetailsRepository(remote: ScansDataSource): BaseRepositoryRemote<ScansDataSource>(remote) {

	/**
	 * Shared by every subscriber; each refresh pushes its results here rather than returning them
	 * to the caller.
	 */
	private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<List<ScansResponse>>>()

	fun subscribeRemoteRequestState(): Flowable<Result<List<ScansResponse>>> {
		return mRemoteRequestStateProcessor
	}

	fun refreshDataSource(count: Int,
      name: String,
      pos: Int,
      cat: String,
      catpos: String,
      nInstrumentId: Int,
	  sInstrumentName: String) {
		fetchRepoByPage(count, name, pos, cat, catpos, nInstrumentId, sInstrumentName)
			.subscribe(Consumer({ result ->
				mRemoteRequestStateProcessor.onNext(result)
			}))
	}

	private fun fetchRepoByPage(count: Int,
     name: String,
     pos: Int,
     cat: String,
     catpos: String,
     nInstrumentId: Int,
     sInstrumentName: String): Flowable<Result<List<ScansResponse>>> {
		return remoteDataSource.queryRepos(count, name, pos, cat, catpos, nInstrumentId, sInstrumentName)
			.flatMap({ response ->
				Flowable.just(response)
			})
	}
}
