/*
 * Fetches shareholding data for one code from a remote service as a single pipe-delimited string
 * and parses it into entities. Each public query wraps a private fetch in a Result stream that
 * emits idle, then loading, then either success with the parsed value or failure with the error.
 * The fetch helpers run the request on the io scheduler and hop to the ui scheduler only for the
 * shared error handler. Parsing reads the fifth "|" field and splits it further on "&", "$" and
 * "~".
 */
package com.tortanix.android.ui.main.corporateFundamental.shareHolding

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.Holders
import com.tortanix.android.entity.HoldersDateList
import com.tortanix.android.entity.Promoters
import com.tortanix.android.entity.PublicHolders
import com.tortanix.android.entity.ShareHolding
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

class ShareHoldingDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * The later startWith is prepended first, so subscribers see idle, then loading. Any error,
     * including a parse exception thrown inside map, becomes a failure emission instead of an
     * error signal.
     */
    fun queryRss(ftCode: String): io.reactivex.Flowable<Result<List<ShareHolding>>> {
        return fetchRssNewsCategory(ftCode)
            .map {
                Result.success(toEntity(it))
            }
            .onErrorReturn {
                Result.failure(it)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    // Share holders data: holding dates, promoters and public holders
    fun queryHoldings(ftCode: String): io.reactivex.Flowable<Result<Holders>> {
        return fetchShareHoldingData(ftCode)
            .map {
                Result.success(splitHoldings(it))
            }
            .onErrorReturn {
                Result.failure(it)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }


    /**
     * Sends "511=" followed by the code, so code ABC gives "511=ABC". globalHandleError runs on
     * the ui scheduler, and downstream work then returns to io.
     */
    private fun fetchRssNewsCategory(ftCode: String): io.reactivex.Flowable<String> {
        var params = "511=" + ftCode
        return serviceManager.corporateFundamentalServices
            .fetchBoardMeetingData(
                params,
                "http://203.0.113.10/tickermarket/ShareHoldingPattern.aspx"
            )
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchShareHoldingData(ftCode: String): io.reactivex.Flowable<String> {
        // Appends an empty "33=" field, so code ABC gives "511=ABC|33=".
        var params = "511=" + ftCode + "|33="
        return serviceManager.corporateFundamentalServices
            .fetchBoardMeetingData(
                params,
                "http://203.0.113.10/tickermarket/ShareHoldersData.aspx"
            )
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    // here getting data in list of strings serapated by  "|"
    private fun toEntity(corporateActionData: String): List<ShareHolding> {
        val mList  = corporateActionData.split("|")
        val list = arrayListOf<ShareHolding>()
        val explanationList = mList[4].split("$")//getting data in list of strings serapated by "$"
        // A "$" record becomes a ShareHolding only if it splits into exactly six "~" parts. For
        // example, "a~b~c~d~e~f$g~h" yields one entry, and the second record is dropped without
        // error.
        for (i in explanationList.indices) {
            val exp = explanationList[i].split("~")
            if(exp.size == 6)
                list.add(
                    ShareHolding(
                        exp[0],
                        exp[1],
                        exp[2],
                        exp[3],
                        exp[4],
                        exp[5]
                    )
                )
        }
        return list.toList()
    }
    private fun splitHoldings(corporateActionData: String): Holders {
        val mList  = corporateActionData.split("|")
        val holdersDateList = arrayListOf<HoldersDateList>()
        val promoters = arrayListOf<Promoters>()
        val publicHolders = arrayListOf<PublicHolders>()

        // The fifth field must hold three "&" sections in order: holding dates, promoters, public
        // holders. Fewer sections or fields throw here, and the caller turns that into a failure
        // Result.
        val list = mList[4].split("&")//getting data in list of strings serapated by "&"
        val holdersDates = list[0].split("$")//getting data in list of strings serapated by "$"
        val promotersArray = list[1].split("$")//getting data in list of strings serapated by "$"
        val publicHoldersArray = list[2].split("$")//getting data in list of strings serapated by "$"
        // Keeps only the second "~" part of each date record.
        for(i in holdersDates.indices) {
            val h1 = holdersDates[i].split("~")
            holdersDateList.add(HoldersDateList(h1[1]))
        }
        // Unlike toEntity, these records are not size-checked, so any record with fewer than six
        // parts throws.
        for ( i in promotersArray.indices) {
            val h2 = promotersArray[i].split("~")
            promoters.add(Promoters(h2[0], h2[1], h2[2], h2[3], h2[4], h2[5]))
        }
        for ( i in publicHoldersArray.indices) {
            val h3 = publicHoldersArray[i].split("~")
            publicHolders.add(PublicHolders(h3[0],h3[1], h3[2], h3[3], h3[4], h3[5]))

        }

        return Holders(holdersDateList, promoters, publicHolders)
    }

}
