/*
 * Builds '|'-delimited request strings from the user and session held in AppConstants plus caller
 * arguments, sends them through the insurance service and turns each text reply into a list of
 * entities. Both public queries return a Result stream that emits idle, then loading, then one
 * success or failure. The private fetch helpers set the threads and the private parsers split the
 * reply text.
 */
package com.tortanix.android.ui.main.insurance

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.AddToPMSInsurance
import com.tortanix.android.entity.Insurance
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class InsuranceDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

    fun queryRepos(
        username: String,
        pageIndex: Int,
        policyName: String,
        planName: String
    ): Flowable<Result<List<Insurance>>> {
        // Each pair is tag=value, and the pairs are joined by '|'. Caller values are inserted as
        // given, with no escaping.
        var request =
            "67=${AppConstants.strUserId}" +
                    "|4=${AppConstants.strSessionId}" +
                    "|39=$pageIndex" +
                    "|13=$policyName" +
                    "|14=$planName"
        // startWith prepends, so the call applied last comes out first: idle, then loading, then
        // the mapped success. Any error, including one thrown while parsing inside map, becomes a
        // failure item and ends the stream.
        return fetchReposByPageInternal(request)
            .map { Result.success(insuranceRateEntity(it)) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun queryAddPMS(
        pageIndex: Int,
        qty: String,
        price: String,
        instId: String,
        segId: String,
        strKey: String
    ): Flowable<Result<List<AddToPMSInsurance>>> {
        var request =
            "67=${AppConstants.strUserId}" +
                    "|4=${AppConstants.strSessionId}" +
                    "|5=1" +
                    "|1=$segId" +
                    "|29=$instId" +
                    "|28=$strKey" +
                    "|2=$qty" +
                    "|3=$price" +
                    "|45=1"

        // Emits the same Result sequence as queryRepos.
        return fetchAddToPMS(request)
            .map { Result.success(insuranceAddToPMS(it)) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchReposByPageInternal(
        insuranceRequest: String
    ): Flowable<String> {
        // subscribeOn(io) runs the service call on the io scheduler. globalHandleError is applied
        // on the ui scheduler, and everything downstream, including the parsing in map, runs back
        // on io.
        return serviceManager.insuranceService.fetchinsurance(insuranceRequest)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchAddToPMS(
        addToPMSRequest: String
    ): Flowable<String> {
        return serviceManager.insuranceService.addToPMS(addToPMSRequest)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    // Entries from index 4 on are '$'-separated records; the sixth field holds '^'-separated values.
    private fun insuranceRateEntity(index: String): List<Insurance> {
        val result = ArrayList<Insurance>()
        val arrayIndex = index.split("|")
        // Takes the text after the first '=' of the second entry, so 'x|k=25|...' gives "25". If
        // there is no second entry or no '=', this throws.
        val totalRecords = arrayIndex[1].split("=")[1]
        // Entries 0 to 3 are skipped, so a reply with four or fewer entries yields an empty list.
        // Each record must split into at least six '$' fields.
        for (x in 4..arrayIndex.size - 1) {
            val insuranceItem = arrayIndex[x].split("$")

            val field0 = if (insuranceItem[0] == "") {
                ""
            } else {
                insuranceItem[0]
            }
            val field1 = if (insuranceItem[1] == "") {
                ""
            } else {
                insuranceItem[1]
            }
            val field2 = if (insuranceItem[2] == "") {
                ""
            } else {
                insuranceItem[2]
            }
            val field3 = if (insuranceItem[3] == "") {
                ""
            } else {
                insuranceItem[3]
            }
            val field4 = if (insuranceItem[4] == "") {
                ""
            } else {
                insuranceItem[4]
            }
            // The sixth field must give at least three '^' parts. An empty field splits into one
            // empty part, so subFields[1] throws.
            val subFields = if (insuranceItem[5] == "") {
                ""
            } else {
                insuranceItem[5]
            }.split("^")


            result.add(
                Insurance(
                    field0,
                    field1,
                    field2,
                    field3,
                    field4,
                    totalRecords,
                    subFields[0],
                    subFields[1],
                    subFields[2]
                )
            )
        }
        return result.toList()
    }

    private fun insuranceAddToPMS(index: String): List<AddToPMSInsurance> {
        val result = ArrayList<AddToPMSInsurance>()
        // The size is read while the list is still empty, so the single entry always carries "0".
        // The reply text in index is not used.
        val totalRecords = result.size.toString()
        result.add(AddToPMSInsurance(totalRecords))
        return result.toList()
    }
}
