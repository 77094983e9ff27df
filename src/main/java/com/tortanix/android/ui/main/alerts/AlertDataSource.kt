/*
 * Builds a pipe-separated key=value alert request from the AppConstants session values and the
 * caller's arguments, sends it through ServiceManager's AlertService, and turns the reply into a
 * one-item list of alertResponse wrapped in Result. Parsing the reply also updates the shared
 * AppConstants.profilelist, adding or removing an alert depending on the status field.
 */
package com.tortanix.android.ui.main.alerts

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.entity.alertResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class AlertDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {
    /**
     * Emits Result.idle, then Result.loading (the later startWith runs first), then one success or
     * failure; an exception thrown while parsing inside map, such as one from a reply with too few
     * fields, also ends as Result.failure.
     */
    fun queryRepos(identifier:Int, price:Float,direction:String,schemeName:String,segId:Int,instId:Int):Flowable<Result<List<alertResponse>>>{
        var price=price
        // With identifier 1 the price is shifted two decimal places before truncation, so 12.34 is
        // sent as 1234; otherwise 12.34 is sent as 12.
        if(identifier==1){
            price=price.toBigDecimal().movePointRight(2).toFloat()
        }
        val exchg=identifier
        val prc=price.toInt()
        var alertRequest=""
        alertRequest="${'6'}${'7'}=${AppConstants.strUserId}"
        alertRequest+="${'|'}${'4'}=${AppConstants.strSessionId}"
        alertRequest+="${'|'}${'5'}=${AppConstants.iUnified}"
        alertRequest+="${'|'}${'1'}=${segId}"
        alertRequest+="${'|'}${'2'}${'9'}=${instId}"
        alertRequest+="${'|'}${'2'}${'8'}=${schemeName}"
        alertRequest+="${'|'}${'2'}=${direction}"
        alertRequest+="${'|'}${'3'}=${prc}"
        alertRequest+="${'|'}${'4'}${'5'}="
        alertRequest+=exchg
        return fetchReposByPageInternal(alertRequest).map {
            val flowobservable= alertData(it)
            Result.success(flowobservable)
        }.onErrorReturn {
            Result.failure(it)
        }.startWith(Result.loading())
            .startWith(Result.idle())
    }
    private fun fetchReposByPageInternal(alertRequest: String): Flowable<String> {
            // globalHandleError is applied on the ui scheduler, and items are then moved back to
            // io for the map in queryRepos.
            return serviceManager.AlertService.fetchAlert(alertRequest).observeOn(RxSchedulers.ui).compose(
                globalHandleError()
            ).observeOn(RxSchedulers.io).subscribeOn(RxSchedulers.io)
        }
    /**
     * Field 1 holds the status and field 2 the alert text, each after '='; status "1" makes field
     * 3 a '$'-separated record of six parts stored as a TagData, any other status makes field 3
     * the key of an alert to remove.
     */
    private fun alertData(index: String):List<alertResponse>{
        val alertList= arrayListOf<alertResponse>()
        val sample=index.split("|")
        val alert=sample[2].split("=")
        val alertText=alert[1]
        val st=sample[1].split("=")
        val status=st[1]
        val a=alertResponse(alertText.toString())
        alertList.add(a)
        if(status=="1"){
            val alertData=sample[3].split("$")
            val objmd= TagData()
            objmd.ExtractData(alertData[0],alertData[1],alertData[2])
            objmd.iReserved=alertData[3].toInt()
            objmd.iPrice=alertData[4].toInt()
            val timeStamp=alertData[5].toInt()
            Thread.sleep(1500)
            AppConstants.profilelist.setTimeStamp(timeStamp)
            AppConstants.profilelist.addAlert(objmd,true)
        }
        else{
            val alertkey=sample[3]
            AppConstants.profilelist.removeAlert(alertkey)
        }
        return alertList
    }
}
