/*
 * The repository relays remote mandi-report calls to listeners through hot processors. Each public
 * action method calls a private fetch helper, which queries the ReportsDataSource. The action
 * method then subscribes to that query and pushes each emitted Result into the matching
 * PublishProcessor. Callers get those processors as Flowables from the subscribe methods. A
 * PublishProcessor does not replay, so a caller must subscribe before starting the action, or the
 * emission is lost.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.AddSymbolDetailData
import com.tortanix.android.entity.AddSymbolDetailResponse
import com.tortanix.android.entity.MandiReport
import com.tortanix.android.entity.SymbolDetailData

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class MandiReportRepository(remote: ReportsDataSource) : BaseRepositoryRemote<ReportsDataSource>(remote) {
    /**
     * Receives results from both refreshDataSource and getDetails. A subscriber here cannot tell
     * which of the two calls produced a given report list.
     */
    private val mRemoteRequestStateProcessor: PublishProcessor<Result<List<MandiReport>>> = PublishProcessor.create()
    private val mRemoteRequestStateProcessorSymbolsDetails: PublishProcessor<Result<List<SymbolDetailData>>> = PublishProcessor.create()
    private val mRemoteRequestStateProcessorAddSymbolsDetails: PublishProcessor<Result<List<AddSymbolDetailData>>> = PublishProcessor.create()
    private val mRemoteRequestStateProcessorSymbolAddResponse: PublishProcessor<Result<List<AddSymbolDetailResponse>>> = PublishProcessor.create()
    private val mRemoteRequestStateProcessorScripDeleteResponse: PublishProcessor<Result<String>> = PublishProcessor.create()
    private val mRemoteRequestStateProcessorScripReorederResponse: PublishProcessor<Result<String>> = PublishProcessor.create()

    /**
     * Returns the processor typed as a Flowable, so callers see it through the read-only stream
     * type.
     */
    fun subscribeRemoteRequestState(): Flowable<Result<List<MandiReport>>> {
        return mRemoteRequestStateProcessor
    }
    fun subscribeRemoteRequestStatemandiReportReorder(): Flowable<Result<String>> {
        return mRemoteRequestStateProcessorScripReorederResponse
    }
    fun subscribeRemoteRequestStatemandiReportDelete(): Flowable<Result<String>> {
        return mRemoteRequestStateProcessorScripDeleteResponse
    }
    fun subscribeRemoteRequestStatemandiSymbolsDetails(): Flowable<Result<List<SymbolDetailData>>> {
        return mRemoteRequestStateProcessorSymbolsDetails
    }
    fun subscribeRemoteRequestStatemandiAddSymbolsDetails(): Flowable<Result<List<AddSymbolDetailData>>> {
        return mRemoteRequestStateProcessorAddSymbolsDetails
    }
    fun subscribeRemoteRequestStatemandiAddSymbolsResponse(): Flowable<Result<List<AddSymbolDetailResponse>>> {
        return mRemoteRequestStateProcessorSymbolAddResponse
    }

    /**
     * Always reloads the first page, using the helper's default page size of 30.
     */
    fun refreshDataSource() {
        fetchRepoByPage(1).subscribe { result ->
            mRemoteRequestStateProcessor.onNext(result)
        }
    }
    /**
     * itemId must be non-null. fetchMandiDetailInternal applies !! while building the query, so a
     * null throws NullPointerException here before any result is pushed.
     */
    fun getDetails(itemId: String?) {
        fetchMandiDetailInternal(itemId).subscribe { result ->
            mRemoteRequestStateProcessor.onNext(result)
        }
    }
    /**
     * Arguments are forwarded to the data source in the same order. The four strings are not
     * validated on this side.
     */
    fun getSymbolsDetails(productName: String,productSize: String,city:String,state: String) {
        fetchMandiSymbolDetailInternal(productName,productSize,city,state).subscribe { result ->
            mRemoteRequestStateProcessorSymbolsDetails.onNext(result)
        }
    }

    fun mandiReportAddSymbol(commodity: String,variety: String,state: String,mandi: String) {
        fetchMandiAddSymbolDetailInternal(commodity,variety,state,mandi).subscribe { result ->
            mRemoteRequestStateProcessorAddSymbolsDetails.onNext(result)
        }
    }
    /**
     * Takes both stateCode and state and sends them to the data source side by side. The resulting
     * list goes to its own processor, separate from the add-symbol detail lookup.
     */
    fun mandiReportSymbolAddResponse( commodity: String,variety: String,stateCode: String,state: String,mandi: String,symbolNameResponse: String) {
        fetchMandiSymbolAddResponse(commodity, variety, stateCode,state,mandi,symbolNameResponse).subscribe { result ->
            mRemoteRequestStateProcessorSymbolAddResponse.onNext(result)
        }
    }

    /**
     * The outcome arrives as a plain String Result on the delete processor, apart from the
     * report-list stream.
     */
    fun deleteReport( productName: String,productSize: String,stateCode:String,city:String,mId: String) {
        fetchDeleteReport(productName, productSize, stateCode,city,mId).subscribe { result ->
            mRemoteRequestStateProcessorScripDeleteResponse.onNext(result)
        }
    }
    /**
     * The whole new ordering travels as one string and is passed on unchanged.
     */
    fun reorderScrip( rerrangeList: String) {
        fetchreorderScrip(rerrangeList).subscribe { result ->
            mRemoteRequestStateProcessorScripReorederResponse.onNext(result)
        }
    }
    /**
     * Both branches make the same query apart from the page number. For example, pageIndex 1 gives
     * queryRepos(strUserId, 1, 30), and pageIndex 3 gives queryRepos(strUserId, 3, 30).
     */
    private fun fetchRepoByPage(pageIndex: Int, remoteRequestPerPage: Int = 30): Flowable<Result<List<MandiReport>>> {
        return if (pageIndex == 1) {
            // The user id is read from AppConstants at call time, so it must be set before a
            // refresh.
            remoteDataSource.queryRepos(AppConstants.strUserId, 1, remoteRequestPerPage)
                .flatMap {
                    Flowable.just(it)
                }
        }else{
            remoteDataSource.queryRepos(AppConstants.strUserId, pageIndex, remoteRequestPerPage)
                .flatMap {
                    Flowable.just(it)
                }
        }
    }
    private fun fetchMandiDetailInternal( itemId: String?): Flowable<Result<List<MandiReport>>> {
        // The !! turns a null itemId into an immediate exception rather than an error Result.
        return remoteDataSource.queryMandiDetails(itemId!!)
            .flatMap {
                Flowable.just(it)
            }
    }
    private fun fetchMandiSymbolDetailInternal( productName: String,productSize: String,city: String,state: String): Flowable<Result<List<SymbolDetailData>>> {
        return remoteDataSource.queryMandiSymbolsDetails(productName,productSize,city,state)
            .flatMap {
                Flowable.just(it)
            }
    }
    private fun fetchMandiAddSymbolDetailInternal( commodity: String, variety: String,state: String,mandi: String): Flowable<Result<List<AddSymbolDetailData>>> {
        return remoteDataSource.queryMandiAddSymbolsDetails(commodity, variety,state,mandi)
            .flatMap {
                Flowable.just(it)
            }
    }
    /**
     * Mirrors mandiReportSymbolAddResponse's parameter order exactly. Keep the two in step if
     * arguments change.
     */
    private fun fetchMandiSymbolAddResponse(commodity: String, variety: String, stateCode: String,state: String,mandi: String,symbolNameResponse: String): Flowable<Result<List<AddSymbolDetailResponse>>> {
        return remoteDataSource.queryMandiAddSymbolsResponse(commodity, variety, stateCode,state,mandi,symbolNameResponse)
            .flatMap {
                Flowable.just(it)
            }
    }
    private fun fetchDeleteReport( productName: String,productSize: String,stateCode: String,city: String,mId: String): Flowable<Result<String>> {
        return remoteDataSource.queryDeleteReport(productName,productSize, stateCode,city,mId)
            .flatMap {
                Flowable.just(it)
            }
    }
    /**
     * Returns the data source's reorder stream as is. Its String Result is what reorderScrip
     * publishes.
     */
    private fun fetchreorderScrip( rerrangeList: String): Flowable<Result<String>> {
        return remoteDataSource.queryReorderReport(rerrangeList)
            .flatMap {
                Flowable.just(it)
            }
    }
}
