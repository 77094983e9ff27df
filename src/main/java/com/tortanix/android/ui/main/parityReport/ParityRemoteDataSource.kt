/*
 * Fetches the parity calculation text from the network and turns it into a stream of Result
 * states. fetchParityData builds the raw request, and getParityData wraps its output for the
 * repository.
 */
package com.tortanix.android.ui.main.parityReport

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.http.service.bean.ParityRequestModel
import io.reactivex.Flowable

/**
 * description ： Parity Remote DataSource {@link ParityRemoteDataSource}
 * -----------------------------------------------------------------------------------------
 */
class ParityRemoteDataSource(val serviceManager: ServiceManager): IRemoteDataSource {

    /**
     * Emits idle, then loading, then one success per item or a single failure. The later startWith
     * is prepended first, so idle comes before loading.
     */
    fun getParityData(): Flowable<Result<String>> {
        return fetchParityData()
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    /**
     * The error handler runs on the UI scheduler, and items then move back to io; the request
     * itself subscribes on io.
     */
    private fun fetchParityData(): Flowable<String> {
        val flowable = serviceManager.parityService.getParityCalcData(ParityRequestModel.generate())
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
        return flowable
    }
}
