package com.tortanix.android.ui.main.ipo

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.IpoResponse
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider

class IpoViewModel(private val repo: IpoRepository) : BaseViewModel() {
    val sort = MutableLiveData<String>()
    val refreshing = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable?>()
    private val events = MutableLiveData<List<IpoResponse>?>()


    val pagedList = MutableLiveData<List<IpoResponse>>()

    companion object {
        const val sortByUpdate = "updated"
        const val sortByCreated = "created"
        const val sortByLetter = "full_name"

        fun instance(fragment: Fragment,ipo:IpoRepository): IpoViewModel {
            return ViewModelProviders.of(fragment, IpoViewModelFactory(ipo)).get(IpoViewModel::class.java)
        }
    }

    fun refreshDataSource(count:Int,name:String) {
        repo.refreshDataSource(count,name)
    }



    /** The list the latest ipodetails call asked for. */
    private var latestName = ""

    /** Set by the first ipodetails call, so a later one only reloads. */
    private var wired = false

    /**
     * The first call adds three subscriptions, disposed with this view model's scope; a later call
     * reloads the list it names. count is fixed at the value of the first call; every refresh asks
     * for the latest call's name, so a tab switch does not also reload the list asked for before.
     */
    fun ipodetails(count:Int,name: String) {
        latestName = name
        if (wired) return refreshDataSource(count, name)
        wired = true
        val provider: ScopeProvider = this

        // A request starts only when refreshing changes to true. A repeated true does nothing
        // until a result sets it back to false.
        refreshing.toReactiveStream()
            .distinctUntilChanged()
            .filter { it }
            .`as`(AutoDispose.autoDisposable(provider))
            .subscribe {
                refreshDataSource(count,latestName)
            }

        // startWith makes the first subscription set refreshing, which triggers the initial load.
        // Only a changed sort value triggers another load.
        sort.toReactiveStream()
            .startWith(sortByUpdate)
            .distinctUntilChanged()
            .doOnNext {
                refreshing.postValue(true)
            }
            .`as`(AutoDispose.autoDisposable(provider))
            .subscribe()

        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext { result ->
                when (result) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = result.error)
                        // Resetting to false lets the next true pass distinctUntilChanged.
                        refreshing.postValue(false)
                    }

                    is Result.Success -> {
                        refreshing.postValue(false)
                        // Success with null data leaves pagedList unchanged.
                        result.data?.let {
                            pagedList.postValue(it)

                        }

                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(provider))
            .subscribe()
    }





    /**
     * With no arguments, this clears both the error and the events.
     */
    private fun applyState(events: List<IpoResponse>? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }
}
