/*
 * Turns the repository's portfolio request states into LiveData for the screen. The init block
 * subscribes once on the UI scheduler, and the subscription is auto-disposed with this view
 * model's scope. portfolioRequest only starts a load. Its outcome arrives later through that state
 * stream, which moves refreshing, error and pagedList.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.PortfolioDataResponse
import com.uber.autodispose.AutoDispose

class PortfolioViewModel(private val screener: ScreenerRepository) : BaseViewModel() {

    private val events: MutableLiveData<List<PortfolioDataResponse>?> = MutableLiveData()
    val sort: MutableLiveData<String?> = MutableLiveData()
    val refreshing: MutableLiveData<Boolean> = MutableLiveData()
    val error: MutableLiveData<Throwable?> = MutableLiveData()
    val pagedList = MutableLiveData<List<PortfolioDataResponse>>()
    init {
        screener
            .subscribePortfolioRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                when(it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        // A failure sets error and clears events before refreshing is turned off.
                        // Observers therefore see the error before the spinner stops.
                        applyState(error = it.error)
                        refreshing.postValue(false)
                    }
                    is Result.Success -> {
                        refreshing.postValue(false)
                        // A success leaves error untouched, so any earlier error value stays
                        // posted.
                        pagedList.postValue(it.data)
                    }
                }
            }.`as`(AutoDispose.autoDisposable(this)).subscribe()
    }


    /**
     * Nothing is returned here; results come back only through the state subscription set up in
     * init.
     */
    fun portfolioRequest(code: String, count: Int) {
        screener.portfolioRequest(code, count)
    }

    /**
     * With both defaults null, a call with no arguments clears both error and events. This is how
     * Loading and Idle reset the screen.
     */
    private fun applyState(events: List<PortfolioDataResponse>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }
    companion object {

        fun instance(fragment: Fragment, screener: ScreenerRepository) =
            ViewModelProviders.of(
                fragment,
                PortfolioViewModelFactory(screener)
            ).get(PortfolioViewModel::class.java)

        const val sortByUpdate = "updated"
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
    }
}
