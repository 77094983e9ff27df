/*
 * Exposes corporate-action data (meetings, dividends, bonuses and announcements) as LiveData for a
 * fragment, backed by a CorporateRepository. Each get*Data method subscribes to one repository
 * state stream, switches it to the UI scheduler and maps every Result into LiveData updates:
 * Loading and Idle clear the error, Failure posts the error, and Success posts the list. All four
 * streams share the refreshingAum and error fields. The parameterised getters only forward request
 * arguments to the repository and return nothing.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.Announcment
import com.tortanix.android.entity.Bonus
import com.tortanix.android.entity.CorporateAction
import com.tortanix.android.entity.Dividend
import com.uber.autodispose.AutoDispose

/**
 * Built through CorporateViewModelFactory, so the repository is supplied once per view-model
 * instance.
 */
class CorporateViewModel(private val repo : CorporateRepository): BaseViewModel() {
    private val events = MutableLiveData<List<CorporateAction>>()
    /**
     * Set to false on both Failure and Success so a refresh indicator stops whichever way the
     * request ends.
     */
    val refreshingAum = MutableLiveData<Boolean>()
    /**
     * Holds null after Loading or Idle, because applyState is called with no error, so an earlier
     * failure is cleared on the next request.
     */
    val error = MutableLiveData<Throwable>()
    val pagedList = MutableLiveData<List<CorporateAction>>()
    val dividendpagedList = MutableLiveData<List<Dividend>>()
    val bonuspagedList = MutableLiveData<List<Bonus>>()
    val announcmentpagedList = MutableLiveData<List<Announcment>>()



    /**
     * Each call adds a separate subscription, so calling it twice handles every Result twice and
     * posts each list twice.
     */
    fun getMeetingData(){
        val onCorpDataStateChanged = repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {

                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshingAum.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        // On a Success with null data, the refresh flag is still cleared but
                        // pagedList keeps its previous value.
                        if (it.data != null) {
                            pagedList.postValue(it.data)
                        }
                    }
                }

            }

        // The subscription is disposed with this view model's scope, so an observer outliving the
        // screen is not kept.
        onCorpDataStateChanged.`as`(AutoDispose.autoDisposable(this)).subscribe()
    }

    fun getDivedendData(){
        val onCorpDataStateChanged = repo.subscribeDividendRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {

                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshingAum.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        if (it.data != null) {
                            dividendpagedList.postValue(it.data)
                        }
                    }
                }

            }

        onCorpDataStateChanged.`as`(AutoDispose.autoDisposable(this)).subscribe()
    }


    fun getBonusData(){
        val onCorpDataStateChanged = repo.subscribeBonusRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {

                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshingAum.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        if (it.data != null) {
                            bonuspagedList.postValue(it.data)
                        }
                    }
                }

            }

        onCorpDataStateChanged.`as`(AutoDispose.autoDisposable(this)).subscribe()
    }

    fun getAnnouncmentData(){
        val onCorpDataStateChanged = repo.subscribeAnnouncmentRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {

                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshingAum.postValue(false)
                    }
                    is Result.Success -> {
                        refreshingAum.postValue(false)
                        if (it.data != null) {
                            announcmentpagedList.postValue(it.data)
                        }
                    }
                }

            }

        onCorpDataStateChanged.`as`(AutoDispose.autoDisposable(this)).subscribe()
    }

    fun getAnnouncment(ftCode : String,pageNo : Int ){
        repo.getAnnouncment(ftCode,pageNo)
    }
    fun getBonus(fTCode : String,identifier : String ){
        repo.getBonus(fTCode,identifier)
    }

    fun getCorpData(ftCode : String,pageNo : Int ){
        repo.getCategory(ftCode,pageNo)
    }

    fun getDividend(ftCode : String ){
        repo.getDividend(ftCode)
    }

    /**
     * Called with defaults on Loading and Idle, so it posts null to both fields. postValue
     * coalesces, so only the last value set before the main thread runs reaches observers.
     */
    private fun applyState(events: List<CorporateAction>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    companion object {
        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"

        /**
         * ViewModelProviders returns the instance already scoped to the fragment if there is one,
         * so the factory and the given repository only matter on first creation.
         */
        fun instance(fragment: Fragment, corporate: CorporateRepository) =
            ViewModelProviders.of(fragment, CorporateViewModelFactory(corporate))[CorporateViewModel::class.java]
    }
}
