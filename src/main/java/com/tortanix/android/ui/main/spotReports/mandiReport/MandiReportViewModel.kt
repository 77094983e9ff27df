/*
 * Turns the request-state streams of MandiReportRepository into LiveData that a fragment can
 * observe for mandi reports, symbol details, add-symbol results and reorder results. Request
 * methods such as getDetails or mandiReportAddSymbol only forward to the repository, and results
 * arrive later through the matching subscribe method. Each subscribe method maps Loading and Idle
 * to a cleared error, Failure to an error, and Success to a data LiveData. Most of these methods
 * also link a refreshing flag to the sort value: a change in sort sets the flag to true, and that
 * change starts a fetch.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.AddSymbolDetailData
import com.tortanix.android.entity.AddSymbolDetailResponse
import com.tortanix.android.entity.MandiReport
import com.tortanix.android.entity.SymbolDetailData
import com.uber.autodispose.AutoDispose.autoDisposable

class MandiReportViewModel(private val repo: MandiReportRepository) : BaseViewModel() {

    companion object {

        /**
         * Sort keys held in sort; sortByUpdate is the value each sort stream starts with, so the
         * first subscription always produces one refresh even before the UI sets a sort.
         */
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"

        /**
         * ViewModelProviders keeps one instance per fragment scope, so the factory and its repo
         * are used only when no view model exists yet; later calls return the existing one.
         */
        fun instance(fragment: Fragment, repo: MandiReportRepository): MandiReportViewModel {
            return ViewModelProviders.of(fragment, MandiReportViewModelFactory(repo))
                .get(MandiReportViewModel::class.java)
        }
    }

    private val events = MutableLiveData<List<MandiReport>>()
    private val eventsSymbolDetail = MutableLiveData<List<SymbolDetailData>>()
    private val eventsCommoditySymbolDetail = MutableLiveData<List<AddSymbolDetailData>>()
    private val eventsAddSymbolResponse = MutableLiveData<List<AddSymbolDetailResponse>>()
    val sort = MutableLiveData<String>()
    val refreshingMandiReport = MutableLiveData<Boolean>()
    val refreshingMandiReportDetails = MutableLiveData<Boolean>()
    val refreshingMandiReportSymbolDetails = MutableLiveData<Boolean>()
    val refreshingMandiReportAddSymbolDetails = MutableLiveData<Boolean>()
    val refreshingMandiReportAddSymbolResponse = MutableLiveData<Boolean>()
    /**
     * Shared by every stream below, so it shows whichever stream posted last; a Loading from one
     * stream posts null and clears a Failure posted by another.
     */
    val error = MutableLiveData<Throwable>()
    val pagedListData = MutableLiveData<List<MandiReport>>()
    val mandiTouchline = MutableLiveData<List<MandiReport>>()
    val SymbolsDetails = MutableLiveData<List<SymbolDetailData>>()
    val AddSymbolsCommodityDetails = MutableLiveData<List<AddSymbolDetailData>>()
    val AddSymbolsResponse = MutableLiveData<List<AddSymbolDetailResponse>>()
    val reorderResponse = MutableLiveData<String>()

    /**
     * Runs once per view model, so pagedListData receives every Success on the main request-state
     * stream, including results from getDetails.
     */
    init {
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { loadState ->
                when (loadState) {
                    is Result.Loading -> {
                        applyState()
                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        applyState(error = loadState.error)
                        // Resetting the flag to false lets the distinctUntilChanged watcher in
                        // mandiReportSymbolDetails react to the next true.
                        refreshingMandiReport.postValue(false)
                    }
                    is Result.Success -> {
                        pagedListData.postValue(loadState.data)
                        refreshingMandiReport.postValue(false)
                    }
                }
            }


            .`as`(autoDisposable(this))
            .subscribe()
    }

    /**
     * Call this once per view model. Each call adds three more subscriptions, and autoDisposable
     * ties them to this view model's lifetime.
     */
    fun mandiReportDetails(mID: String?) {
        // distinctUntilChanged plus filter start a fetch only on a change to true. For example,
        // true, true, false, true runs getDetails twice, because the second true is dropped.
        refreshingMandiReportDetails
            .toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(autoDisposable(this))
            .subscribe {
                getDetails(mID)
            }

        // The sort value is not passed on; only a change in it triggers a refresh. Setting the
        // same sort twice does nothing, because distinctUntilChanged drops the repeat.
        sort
            .toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext {
                refreshingMandiReportDetails.postValue(true)
            }
            .`as`(autoDisposable(this))
            .subscribe()

        // This is the same stream that init watches, so a Success here fills both pagedListData
        // and mandiTouchline with the same data.
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { loadState ->
                when (loadState) {
                    is Result.Loading -> {
                        applyState()

                    }
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        applyState(error = loadState.error)
                        // Resetting the flag on either outcome allows the next sort change to post
                        // a true that passes distinctUntilChanged again.
                        refreshingMandiReportDetails.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingMandiReportDetails.postValue(false)
                        mandiTouchline.postValue(loadState.data)
                    }
                }
            }


            .`as`(autoDisposable(this))
            .subscribe()
    }

    /**
     * The refresh watcher listens to refreshingMandiReport, which only the init stream resets. The
     * sort stream here sets refreshingMandiReportSymbolDetails instead.
     */
    fun mandiReportSymbolDetails() {
        refreshingMandiReport
            .toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(autoDisposable(this))
            .subscribe {

                refreshDataSource()
            }

        sort
            .toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext {
                refreshingMandiReportSymbolDetails.postValue(true)
            }
            .`as`(autoDisposable(this))
            .subscribe()

        // Results for requests sent through the four-argument mandiReportSymbolDetails overload
        // arrive here and are published to SymbolsDetails.
        repo.subscribeRemoteRequestStatemandiSymbolsDetails()
            .observeOn(RxSchedulers.ui)
            .doOnNext { loadState ->
                when (loadState) {
                    is Result.Loading -> {
                        applyStateSymbolDetail()
                    }
                    is Result.Idle -> {
                        applyStateSymbolDetail()
                    }
                    is Result.Failure -> {
                        applyStateSymbolDetail(error = loadState.error)
                        refreshingMandiReportSymbolDetails.postValue(false)
                    }
                    is Result.Success -> {
                        SymbolsDetails.postValue(loadState.data)
                        refreshingMandiReportSymbolDetails.postValue(false)
                    }
                }
            }

            .`as`(autoDisposable(this))
            .subscribe()
    }


    fun mandiReportAddSymbolCommodityDetails(
        commodity: String,
        variety: String,
        state: String,
        mandi: String
    ) {
        // commodity, variety, state and mandi are captured when this method is called, so every
        // later refresh repeats mandiReportAddSymbol with those same values.
        refreshingMandiReportAddSymbolDetails
            .toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(autoDisposable(this))
            .subscribe {
                mandiReportAddSymbol(commodity, variety, state, mandi)
            }

        sort
            .toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext {
                refreshingMandiReportAddSymbolDetails.postValue(true)
            }
            .`as`(autoDisposable(this))
            .subscribe()

        // Loading and Idle post a null error and an empty commodity list, so an earlier failure is
        // cleared while a request is running.
        repo.subscribeRemoteRequestStatemandiAddSymbolsDetails()
            .observeOn(RxSchedulers.ui)
            .doOnNext { loadState ->
                when (loadState) {
                    is Result.Loading -> {
                        applyStateCommodity()
                    }
                    is Result.Idle -> {
                        applyStateCommodity()
                    }
                    is Result.Failure -> {
                        applyStateCommodity(error = loadState.error)
                        refreshingMandiReportAddSymbolDetails.postValue(false)
                    }
                    is Result.Success -> {
                        AddSymbolsCommodityDetails.postValue(loadState.data)
                        refreshingMandiReportAddSymbolDetails.postValue(false)
                    }
                }
            }

            .`as`(autoDisposable(this))
            .subscribe()
    }

    /**
     * Only subscribes. The request itself is sent by mandiReportSymbolAddResponse, and its result
     * is published to AddSymbolsResponse.
     */
    fun mandiReportAddSymbolCommodityResponse(
        commodity: String,
        variety: String,
        stateCode: String,
        state: String,
        mandi: String,
        symbolNameResponse: String
    ) {


        repo.subscribeRemoteRequestStatemandiAddSymbolsResponse()
            .observeOn(RxSchedulers.ui)
            .doOnNext { loadState ->
                when (loadState) {
                    is Result.Loading -> {
                        applyStateAddSysmbolResponse()
                    }
                    is Result.Idle -> {
                        applyStateAddSysmbolResponse()
                    }
                    is Result.Failure -> {
                        applyStateAddSysmbolResponse(error = loadState.error)
                        refreshingMandiReportAddSymbolResponse.postValue(false)
                    }
                    is Result.Success -> {
                        AddSymbolsResponse.postValue(loadState.data)
                        refreshingMandiReportAddSymbolResponse.postValue(false)
                    }
                }
            }

            .`as`(autoDisposable(this))
            .subscribe()
    }


    fun mandiReportReorderResponse() {

        // Shares applyStateAddSysmbolResponse and refreshingMandiReportAddSymbolResponse with the
        // add-symbol response stream, so both operations reset the same flag and clear the same
        // error.
        repo.subscribeRemoteRequestStatemandiReportReorder()
            .observeOn(RxSchedulers.ui)
            .doOnNext { loadState ->
                when (loadState) {
                    is Result.Loading -> {
                        applyStateAddSysmbolResponse()
                    }
                    is Result.Idle -> {
                        applyStateAddSysmbolResponse()
                    }
                    is Result.Failure -> {
                        applyStateAddSysmbolResponse(error = loadState.error)
                        refreshingMandiReportAddSymbolResponse.postValue(false)
                    }
                    is Result.Success -> {
                        // The reorder result is a String, not a list, so it goes to
                        // reorderResponse rather than through applyState.
                        reorderResponse.postValue(loadState.data)
                        refreshingMandiReportAddSymbolResponse.postValue(false)
                    }
                }
            }

            .`as`(autoDisposable(this))
            .subscribe()
    }




    /**
     * Fire-and-forget: nothing is returned here, and the result reaches the stream subscribed in
     * mandiReportAddSymbolCommodityDetails.
     */
    fun mandiReportAddSymbol(commodity: String, variety: String, state: String, mandi: String) {
        repo.mandiReportAddSymbol(commodity, variety, state, mandi)
    }


    fun mandiReportSymbolAddResponse(
        commodity: String,
        variety: String,
        stateCode: String,
        state: String,
        mandi: String,
        symbolNameResponse: String
    ) {

        repo.mandiReportSymbolAddResponse(
            commodity,
            variety,
            stateCode,
            state,
            mandi,
            symbolNameResponse
        )
    }

    /**
     * Success from this request lands in pagedListData and, once mandiReportDetails has
     * subscribed, in mandiTouchline.
     */
    fun refreshDataSource() {
        repo.refreshDataSource()
    }

    /**
     * mId may be null and is passed to the repository unchanged.
     */
    fun getDetails(mId: String?) {
        repo.getDetails(mId)
    }


    /**
     * This overload sends the request, while the no-argument overload of the same name sets up the
     * result subscription.
     */
    fun mandiReportSymbolDetails(
        productName: String,
        productSize: String,
        city: String,
        state: String
    ) {
        repo.getSymbolsDetails(productName, productSize, city, state)
    }

    /**
     * Deletion reports no result in this class. Any update has to come from the repository's
     * existing streams.
     */
    fun deleteReport(
        productName: String,
        productSize: String,
        stateCode: String,
        city: String,
        mId: String
    ) {
        repo.deleteReport(productName, productSize, stateCode, city, mId)
    }

    fun reorderScrip(
        rerrangeList:String
    )
    {
        // rerrangeList is passed to the repository as a single string, and the outcome reaches
        // reorderResponse through mandiReportReorderResponse.
        repo.reorderScrip(rerrangeList)
    }
    /**
     * Both defaults are null, so a call with no arguments clears the error and the event list at
     * once. postValue is asynchronous, and when called several times before the main thread runs,
     * only the last value is delivered.
     */
    private fun applyState(
        events: List<MandiReport>? = null,
        error: Throwable? = null

    ) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    /**
     * Works like applyState but for symbol-detail events, and it writes to the same shared error.
     */
    private fun applyStateSymbolDetail(
        eventsSymbolDetail: List<SymbolDetailData>? = null,
        error: Throwable? = null

    ){
        this.error.postValue(error)
        this.eventsSymbolDetail.postValue(eventsSymbolDetail)


    }

    /**
     * Works like applyState for commodity add-symbol events; a Failure posts its error together
     * with a null list.
     */
    private fun applyStateCommodity(
        eventsCommoditySymbolDetail: List<AddSymbolDetailData>? = null,
        error: Throwable? = null

    ){
        this.error.postValue(error)
        this.eventsCommoditySymbolDetail.postValue(eventsCommoditySymbolDetail)


    }

    /**
     * Used by both the add-symbol response stream and the reorder stream, so their Loading and
     * Failure states overwrite each other's error.
     */
    private fun applyStateAddSysmbolResponse(
        eventsAddSymbolResponse: List<AddSymbolDetailResponse>? = null,
        error: Throwable? = null

    ){
        this.error.postValue(error)
        this.eventsAddSymbolResponse.postValue(eventsAddSymbolResponse)


    }

}
