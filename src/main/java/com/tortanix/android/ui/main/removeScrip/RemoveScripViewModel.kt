/*
 * Connects the repository's result stream to LiveData the UI observes. Callers start work with
 * removeScrip or setDefaultProfile(Int), which only forward to the repository. Results come back
 * through the repository's shared stream, which removeScripInit or setDefaultProfile() subscribe
 * to on the UI scheduler, disposed with the view model. A subscription must exist before a request
 * is made, because that stream does not replay earlier results. Calling both subscribing methods
 * adds two subscribers, and each one handles every result.
 */
package com.tortanix.android.ui.main.removeScrip

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.uber.autodispose.AutoDispose

class RemoveScripViewModel(private val repo: removeScripRepository): BaseViewModel() {
    companion object {
        const val sortByLetter = "full_name"
        const val sortByUpdate = "updated"
        const val sortByCreated = "created"

        /**
         * ViewModelProviders returns the view model already stored for this activity if there is
         * one, so repo only reaches a newly created instance through the factory.
         */
        fun instance(activity: FragmentActivity, repo: removeScripRepository): RemoveScripViewModel {
            return ViewModelProviders.of(activity, removeScripViewModelFactory(repo)).get(RemoveScripViewModel::class.java)
        }
    }
    private val events = MutableLiveData<List<String>>()



    val sort = MutableLiveData<String>()

    /**
     * 列表数据刷新状态
     */
    val refreshing = MutableLiveData<Boolean>()



    /**
     * 列表刷新
     */
    val storyRefreshing = MutableLiveData<Boolean>()
    /**
     * UI上显示错误信息
     */
    val error = MutableLiveData<Throwable?>()

    val pagedList = MutableLiveData<String>()

    val removeScripPagedList = MutableLiveData<String>()


    fun removeScripInit() {
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                // Loading and Idle call applyState with its defaults, which sets both error and
                // events back to null and clears any earlier failure from the UI.
                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        // On a failure, the error is shown and the refresh indicator stops.
                        // removeScripPagedList keeps its last value.
                        applyState(error = it.error)
                        storyRefreshing.postValue(false)
                    }
                    is Result.Success<String> -> {
                        storyRefreshing.postValue(false)

                        // The success payload string is posted as it is; the UI gets no parsing
                        // here.
                        removeScripPagedList.postValue(it.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }



    /**
     * Same handling as removeScripInit, on the same stream, so a result from either request goes
     * to removeScripPagedList.
     */
    fun setDefaultProfile(){
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = it.error)
                        storyRefreshing.postValue(false)
                    }
                    is Result.Success<String> -> {
                        storyRefreshing.postValue(false)

                        removeScripPagedList.postValue(it.data)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }


    fun removeScrip(KeyOfData: String, instId:Int, page: Int, profileName: String) {
        repo.removeScrip(KeyOfData, instId, page, profileName)
    }

    fun setDefaultProfile(nProfileId: Int) {
        repo.setDefaultProfile(nProfileId)
    }

    /**
     * Posts both values every time, including nulls, so the latest state replaces the previous one
     * rather than merging with it.
     */
    private fun applyState(events:List<String>? = null,
                           error: Throwable? = null
    ) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

}
