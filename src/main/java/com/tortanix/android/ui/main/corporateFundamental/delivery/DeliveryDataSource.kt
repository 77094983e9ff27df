/*
 * Fetches delivery data for one code and exchange, parses the '|'-delimited reply into
 * DeliveryData records and wraps the outcome in Result. queryData is the entry point,
 * fetchDeliveryData makes the call on io and toEntity turns the reply text into a list.
 */
package com.tortanix.android.ui.main.corporateFundamental.delivery

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DeliveryData
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

import java.util.ArrayList

class DeliveryDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    fun queryData(
        ftCode: String,
        exchangeName: String
    ): Flowable<Result<List<DeliveryData>>> {
        // Emits idle, then loading (the later startWith comes first), then one success or failure;
        // any error, including a parse failure in toEntity, becomes a failure item instead of
        // ending the stream.
        return fetchDeliveryData(ftCode, exchangeName)
            .map { Result.success(toEntity(it)) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchDeliveryData(
        ftCode: String,
        sExchangeName: String
    ): Flowable<String> {
        val sRequest = "511=${ftCode}|512=${sExchangeName}|39=1"
        // The reply passes through globalHandleError on the ui scheduler, then moves back to io
        // for the mapping in queryData.
        return serviceManager.corporateFundamentalServices.fetchDeliveryData(
            sRequest,
            "http://203.0.113.10/tickermarket/Delivery.aspx"
        )
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    // Records sit in the fifth '|' field, separated by '$', with '~' between their values
    private fun toEntity(corporateActionData: String): List<DeliveryData> {

        val data = corporateActionData.split("|")
        val items = ArrayList<DeliveryData>()
        // count is the last record index, so the inclusive range visits every record: "a$b" splits
        // to size 2, count 1, i = 0 and 1.
        val count = data[4].split("$").size - 1
        for (i in 0..count) {
            val fields = data[4].split("$")[i].split("~")
            // Values are passed out of order, with index 6 second and 7 and 5 last; a record with
            // fewer than eight values throws.
            val item = DeliveryData(
                fields[0], fields[6], fields[1], fields[2], fields[3],
                fields[4], fields[7], fields[5]
            )
            items.add(item)
        }
        return items.toList()
    }
}
