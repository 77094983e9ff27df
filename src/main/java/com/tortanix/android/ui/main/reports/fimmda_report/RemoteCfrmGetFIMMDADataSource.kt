/*
 * Fetches the FIMMDA report as one pipe-delimited string through ServiceManager and turns it into
 * CfrmGetFIMMDA records. queryRepos builds the request and wraps the outcome.
 * fetchReposByPageInternal runs the call on the io scheduler with the global error handling.
 * fimmdaEntity splits the reply into records. Subscribers get a Result stream: idle, then loading,
 * then either success with the list or failure with the error.
 */
package com.tortanix.android.ui.main.reports.fimmda_report

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.CfrmGetFIMMDA
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class RemoteCfrmGetFIMMDADataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    fun queryRepos(
        username : String,
        pageIndex: Int,
        perPage: Int,
        sort: String,
        indexName: String,
        instrumentId: String,
    ): Flowable<Result<List<CfrmGetFIMMDA>>> {

        // Example: instrumentId "X", indexName "Y" and pageIndex 2 give
        // "67=<userId>|4=<sessionId>|29=X|103=Y|39=2", with both ids read from AppConstants.
        val topGainerRequest = "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId +
                "|29=" + instrumentId + "|103=" + indexName + "|39=" + pageIndex
        // Each startWith puts its item in front of the stream, so the later idle comes out before
        // loading.
        return fetchReposByPageInternal(
            topGainerRequest
        ).map { result ->
            val fimmdaEntity = fimmdaEntity(result,indexName)
            // An exception thrown while parsing, such as a record with too few fields, also ends
            // as Result.failure through onErrorReturn.
            Result.success(fimmdaEntity) as Result<List<CfrmGetFIMMDA>>
        }.onErrorReturn { error -> Result.failure(error) }
            .startWith(Result.loading())
            .startWith(Result.idle())

    }

    private fun fetchReposByPageInternal(
        fimmdaRequest: String
    ): Flowable<String> {
        // globalHandleError is applied on the ui scheduler, and the observeOn(io) after it moves
        // the parsing in queryRepos's map back onto an io thread.
        return serviceManager.cfrmGetFIMMDAReports.fetchCfrmGetFIMMDA(fimmdaRequest)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * index is the raw reply. Segment 1 holds a key=value pair, and its value is copied into the
     * last field of every record. Segments 0, 2 and 3 are not read.
     */
    private fun fimmdaEntity(
        index: String,
        indexName: String
    ): List<CfrmGetFIMMDA> {
        val fimmdaList: MutableList<CfrmGetFIMMDA> = ArrayList()
        val strSplit = index.split ("|").toTypedArray()
        // Needs at least two segments and an "=" in the second one; otherwise indexing throws and
        // queryRepos emits failure.
        val indexVal = strSplit[1].split("=").toTypedArray()

        // Records start at the fifth "|"-separated segment
        for (m in 4 until strSplit.size) {
            // Fields inside one record are separated by "$".
            val fimmdaSplitData = strSplit[m].split("$")

            // A non-empty indexName selects the eight-field layout; otherwise only the first four
            // fields are read.
            if (indexName.isNotEmpty()) {
                val sInstrumentShortDescription = if(fimmdaSplitData[0]=="") "" else fimmdaSplitData[0]
                val sInstrumentTradeDescription = if(fimmdaSplitData[1]=="") "" else fimmdaSplitData[1]
                val nUnadjustedPrice = if(fimmdaSplitData[2]=="") "" else fimmdaSplitData[2]
                val nLastTradedPrice = if(fimmdaSplitData[3]=="") "" else fimmdaSplitData[3]
                // Spot and last traded price are both taken from field 3.
                val nSpotLastTradedPrice = if(fimmdaSplitData[3]=="") "" else fimmdaSplitData[3]
                val nFarLastTradedPrice = if(fimmdaSplitData[4]=="") "" else fimmdaSplitData[4]
                val nBidPrice = if(fimmdaSplitData[5]=="") "" else fimmdaSplitData[5]
                val nOfferPrice = if(fimmdaSplitData[6]=="") "" else fimmdaSplitData[6]
                val lSequenceNo = if(fimmdaSplitData[7]=="") "" else fimmdaSplitData[7]

                // The constructor order differs from the parse order; for example, the offer price
                // goes second.
                fimmdaList.add(
                    CfrmGetFIMMDA (
                        sInstrumentShortDescription,
                        nOfferPrice,
                        nFarLastTradedPrice,
                        nLastTradedPrice,
                        sInstrumentTradeDescription,
                        nUnadjustedPrice,
                        nSpotLastTradedPrice,
                        nBidPrice,
                        lSequenceNo,
                        indexVal[1]
                    )
                )
            }
            else {
                // In the four-field layout, field 1 fills the third constructor slot and field 3
                // the second, and the five trade fields stay empty.
                val inxText = fimmdaSplitData[0]
                val exText = if(fimmdaSplitData[1]=="") "" else fimmdaSplitData[1]
                val ltpText = if(fimmdaSplitData[2]=="") "" else fimmdaSplitData[2]
                val tcText = if(fimmdaSplitData[3]=="") "" else fimmdaSplitData[3]
                fimmdaList.add(
                    CfrmGetFIMMDA (
                        inxText,
                        tcText,
                        exText,
                        ltpText,
                        "",
                        "",
                        "",
                        "",
                        "",
                        indexVal[1]
                    )
                )
            }
        }
        // Returns a plain List of the collected records, which is empty when the reply has four or
        // fewer segments.
        return fimmdaList.listIterator().asSequence().toList()
    }

}
