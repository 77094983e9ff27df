/*
 * Keeps the forex report screen state as LiveData fed by two repository result streams, one for
 * the currency list and one for calculator output. A sort change sets refreshing to true, and
 * refreshing becoming true calls the repository to reload. Any success or failure sets refreshing
 * back to false, which lets the next reload happen.
 */
package com.tortanix.android.ui.main.forex_fwd_report

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.ForexCurrency
import com.tortanix.android.entity.PortfolioInfo
import com.tortanix.android.ui.main.scans.ForexReportRepository
import com.uber.autodispose.autoDisposable

class ForexReportViewModel(private val repo: ForexReportRepository) : BaseViewModel() {

    companion object {
        /**
         * Sort keys; the default at start is sortByUpdate.
         */
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"

        fun instance(fragment: Fragment, forex: ForexReportRepository): ForexReportViewModel {
            return ViewModelProviders.of(fragment,
                    ForexReportViewModelFactory(forex))
                    .get(ForexReportViewModel::class.java)
        }
    }

    private val events = MutableLiveData<PortfolioInfo>() //data stats

    val sort = MutableLiveData<String>()

    val refreshing = MutableLiveData<Boolean>() // network

    val error = MutableLiveData<Throwable>() //network failure

    val pagedList = MutableLiveData<ForexCurrency>()

    val calcData = MutableLiveData<String>()

    /**
     * refreshing is compared with its last value, so a reload needs a false in between. For
     * example, if two sort changes each post true before any result arrives, only one request goes
     * out.
     */
    init {
        // reload whenever refreshing switches to true
        refreshing.toReactiveStream()
                .distinctUntilChanged()
                .filter { it }
                .autoDisposable(this)
                .subscribe { forexCurrency() }

        // The sort value is used only as a trigger. startWith makes the first refresh happen when
        // the view model is built, and distinctUntilChanged drops a repeat of the same key.
        sort.toReactiveStream()
                .startWith(sortByUpdate)
                .distinctUntilChanged()
                .doOnNext { refreshing.postValue(true) }
                .autoDisposable(this)
                .subscribe()

        repo.subscribeRemoteRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    // Loading and Idle clear error and events by posting nulls. Failure posts the
                    // error and ends refreshing.
                    when (it) {
                        is Result.Loading -> {
                            applyState()
                        }

                        is Result.Idle -> {
                            applyState()
                        }

                        is Result.Failure -> {
                            applyState(error = it.error)
                            refreshing.postValue(false)
                        }

                        is Result.Success -> {
                            // refreshing is set back to false before the data is posted, so a new
                            // refresh can start while observers handle the list.
                            refreshing.postValue(false)
                            pagedList.postValue(it.data)
                        }
                    }

                }.autoDisposable(this)
                .subscribe()

        // Results here go to calcData, but failure and success also reset the shared refreshing
        // flag.
        repo.subscribeRemoteCalcRequestState()
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    when (it) {
                        is Result.Loading -> {
                            applyState()
                        }

                        is Result.Idle -> {
                            applyState()
                        }

                        is Result.Failure -> {
                            applyState(error = it.error)
                            refreshing.postValue(false)
                        }

                        is Result.Success -> {
                            refreshing.postValue(false)
                            calcData.postValue(it.data)
                        }
                    }

                }.autoDisposable(this)
                .subscribe()
    }

     fun forexCurrency() {
       repo.forexCurrency()
    }

    /**
     * Both values default to null, so a call with no arguments clears the error and events
     * observers.
     */
    private fun applyState(events: PortfolioInfo? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    /**
     * The calculator result arrives later through subscribeRemoteCalcRequestState, not as a return
     * value.
     */
    fun getForexFwdCalculator(
            nType: Int, symbol: String,
            requestType: String
    ) {
         repo.getForexFwdCalculator(nType, symbol, requestType)
    }

}
