/*
 * Builds "|"-separated request strings for the economic-calendar list and event-detail calls and
 * sends them through ServiceManager's econCalendarService. It then parses the raw string replies
 * into entity objects. Each public query chains a private fetch, a parser and wrapping into
 * Result, so callers receive idle, then loading, then one success or failure. Fetches subscribe on
 * the io scheduler, switch to the ui scheduler only for globalHandleError, then return to io, so
 * parsing runs off the main thread.
 */
package com.tortanix.android.ui.main.econCalendar

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.EconCalendarDetailsInfo
import com.tortanix.android.entity.EconCalendarInfo
import com.tortanix.android.entity.HistoryData
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class RemoteEconcalendarDataSource(private val serviceManager: ServiceManager): IRemoteDataSource {

    fun queryEcon( countryId:String, selectionId: String, pageIndex: String): Flowable<Result<List<EconCalendarInfo>>> {
        var requestdata:String = ""
        // Key=value pairs are joined by "|", with the user id read from AppConstants.strUserId
        // each time the query is called.
        requestdata = "67=" + AppConstants.strUserId + "|91=" + countryId + "|92=" + selectionId + "|39=" + pageIndex

        return fetchEconCalendarByPageInternal(requestdata)
            .map { econCalendarData(it)}
            .map { Result.success(if (it[0].sEventCountryName.isEmpty()) emptyList<EconCalendarInfo>() else it)  }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchEconCalendarByPageInternal(requestdata: String): Flowable<String> {
        return serviceManager.econCalendarService
            .fetchEconCalendar(requestdata)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    fun queryEconDetails(countryId:String,eventId: String, pageIndex: String): Flowable<Result<EconCalendarDetailsInfo>> {
        var requestdata:String = ""
        requestdata = "67=" + AppConstants.strUserId + "|91=" + countryId + "|95=" + eventId + "|39=" + pageIndex
        return fetchEconDetails(requestdata)
            .map { econCalendarDetailData(it)  }
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchEconDetails(requestdata: String): Flowable<String> {
        return serviceManager.econCalendarService
            .fetchEconCalendarDetails(requestdata)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * Parses fields split on "|". Fields[1] holds "key=date", and that date is copied into every
     * row. A reply with one event has no fields[4], so it is read only when there.
     */
    fun econCalendarData(responsaeData : String):List<EconCalendarInfo>{
        val list = ArrayList<EconCalendarInfo>()
        var split=""
        var sEventDateTime=""
        var sEventCountryID=""
        var sEventCountryName=""
        var sEventID=""
        var sEventDetails=""
        var iOldExpected=""
        var iOldActual=""
        var iOldPrevious=""
        var strDate=""

        val fields = responsaeData.split("|")
        var sMessage= fields[1].split("=")
        strDate=sMessage[1]
        var errormessage=fields.getOrElse(4) { "" }
        if(errormessage=="19=No Records Found")
        {
            list?.add(EconCalendarInfo("","","","","","","","",""))
        }else{
            // Rows start at fields[3]. Each splits on "$" into eight values in reply order:
            // date-time, country id, country name, event id, details, expected, actual, previous.
            for (i in 3..(fields.size)-1) {
                split=fields[i]
                var data= split.split("$")
                sEventDateTime=if(data[0]==null) "" else data[0]
                sEventCountryID=if(data[1]==null) "" else data[1]
                sEventCountryName=if(data[2]==null) "" else data[2]
                sEventID=if(data[3]==null) "" else data[3]
                sEventDetails=if(data[4]==null) "" else data[4]
                iOldExpected=if(data[5]==null) "" else data[5]
                iOldActual=if(data[6]==null) "" else data[6]
                iOldPrevious=if(data[7]==null) "" else data[7]
                // The constructor takes these in a different order from the reply: for
                // "t$c$N$e$d$x$a$p" the row gets event id e first and previous p second. strDate
                // is the same for every row.
                list?.add(EconCalendarInfo(sEventID,iOldPrevious,sEventDetails,iOldActual,iOldExpected,sEventCountryID,sEventDateTime,sEventCountryName,strDate))
            }
        }
        return list.toList()
    }

    fun econCalendarDetailData(responsaeData : String):EconCalendarDetailsInfo{

        var split=""
        var sTime=""
        var sActual=""
        var sExpected=""
        var sPrevious=""
        var sCountryId=""
        val history = ArrayList<HistoryData>()
        var strEventName=""
        val fields = responsaeData.split("|")
        // fields[4] is the event name. History rows follow from fields[5], each split on "$" into
        // time, actual, expected, previous, date and country id.
        strEventName=fields[4]
        for (i in 5..(fields.size)-1) {
            split=fields[i]
            var data= split.split("$")
            sTime=if(data[0]=="") "" else data[0]
            sActual=if(data[1]=="") "" else data[1]
            sExpected=if(data[2]=="") "" else data[2]
            sPrevious=if(data[3]=="") "" else data[3]
            var sDate =if(data[4]=="") "" else data[4]
            sCountryId=if(data[5]=="") "" else data[5]
            // Only date, time, actual and expected go into each history entry, while previous and
            // country id are overwritten on every row.
            history?.add(HistoryData(sDate,sTime,sActual,sExpected))
        }
        // The result therefore holds the previous value and country id of the last row, or empty
        // strings when nothing follows fields[4].
        val details = EconCalendarDetailsInfo(sPrevious,strEventName,history,sCountryId)
        return details
    }

}
