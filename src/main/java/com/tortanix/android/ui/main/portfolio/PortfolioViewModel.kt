package com.tortanix.android.ui.main.portfolio

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.uber.autodispose.autoDisposable

import java.util.Hashtable

class PortfolioViewModel(private val repo: PortfolioRepository) : BaseViewModel() {

    companion object {
        fun instance(fragment: Fragment, repo: PortfolioRepository) =
            ViewModelProviders.of(
                fragment,
                PortfolioViewModelFactory.getInstance(repo)
            )[PortfolioViewModel::class.java]
    }

    val refreshing = MutableLiveData<Boolean>()
    val pagedList = MutableLiveData<Hashtable<String, String>>()

    init {
        // Refresh, update and delete all answer on the repository's one stream, so every
        // success replaces pagedList.
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { state ->
                when (state) {
                    is Result.Failure -> refreshing.postValue(false)
                    is Result.Success -> {
                        refreshing.postValue(false)
                        pagedList.postValue(state.data)
                    }
                    else -> Unit
                }
            }
            .autoDisposable(this)
            .subscribe()
        // Like the sibling list view models, the first load starts with the model (the fragment
        // asks again only on pull-to-refresh); pagedList keeps it for the fragment's observer.
        refreshing.postValue(true)
        repo.refreshPortfolioSource()
    }

    fun refreshPortfolioSource() {
        repo.refreshPortfolioSource()
    }

    fun getUpdatedData(segId: String, instId: String, key: String, quantity: String, price: String, pageName: String, profileName: String, profileId: Int) {
        repo.getUpdatedData(segId, instId, key, quantity, price, pageName, profileName, profileId)
    }

    fun deletePMSProfile(strUserId: String?, profileName: String, profileId: Int) {
        repo.deletePMSPortfolio(strUserId, profileName, profileId)
    }
}
