/*
 * Fetches depth data for one segment and instrument through the depth service and wraps it in
 * Result states. getDepthData turns the raw string stream from fetchDepthData into idle, then
 * loading, then one success per response, or a failure item.
 */
package com.tortanix.android.ui.main.marketdepth

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.http.service.bean.DepthRequestModel
import io.reactivex.Flowable

class DepthRemoteDataSource(val serviceManager: ServiceManager) : IRemoteDataSource {

    fun getDepthData(segmentId: Int, instrumentId: Int, keyOfData : String):Flowable<Result<String>>{
        return fetchDepthData(segmentId, instrumentId, keyOfData)
            .map{ response -> Result.success(response)}
            .onErrorReturn { error -> Result.failure(error) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }


    private fun fetchDepthData(segmentId: Int, instrumentId: Int, keyOfData :String): Flowable<String> {

        return serviceManager
            .depthService
            .getDepthData(DepthRequestModel.generate(segmentId, instrumentId, keyOfData))
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn((RxSchedulers.io))
            }
}
