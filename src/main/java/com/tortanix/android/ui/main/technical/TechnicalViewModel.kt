package com.tortanix.android.ui.main.technical

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.MarketWatchTechnical
import com.uber.autodispose.AutoDispose

/**
 * Publishes the technical data of the scrip in AppConstants.objTagDataMD to the fragment. Nothing
 * is loaded on its own: the fragment asks for each period with refreshDataSource.
 */
class TechnicalViewModel(private val repo: TechnicalRepository) : BaseViewModel() {
    companion object {
        fun instance(fragment: Fragment, repo: TechnicalRepository): TechnicalViewModel {
            return ViewModelProviders.of(fragment, TechnicalViewModelFactory(repo))
                .get(TechnicalViewModel::class.java)
        }
    }

    val pagedList = MutableLiveData<MarketWatchTechnical>()
    val error = MutableLiveData<Throwable?>()

    /**
     * days is the period code: "0" daily, "1" weekly, "2" monthly.
     */
    fun refreshDataSource(days: String) {
        repo.refreshDataSource(days)
    }

    init {
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                when (it) {
                    is Result.Loading -> error.postValue(null)
                    is Result.Idle -> error.postValue(null)
                    is Result.Success -> {
                        // A Success with null data keeps the previous values on screen.
                        it.data?.let { data -> pagedList.postValue(data) }
                    }
                    is Result.Failure -> error.postValue(it.error)
                }
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }
}
