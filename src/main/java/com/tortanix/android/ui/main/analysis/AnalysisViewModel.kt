/*
 * Drives the analysis screen by linking reactive streams to LiveData. A sort change posts
 * refreshing as true, and a true refreshing value reloads the repository. The repository's remote
 * request state then clears refreshing and posts the list or the error. History loading follows
 * the same path into its own list. Every subscription is bound to this view model's scope through
 * AutoDispose, and each call adds new ones.
 */
package com.tortanix.android.ui.main.analysis

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.AnalysisResponse
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider

class AnalysisViewModel(
    private val repo: AnalysisRepository
) : BaseViewModel() {
 private val events = MutableLiveData<List<AnalysisResponse>>()
 /**
  * Holds one of the sort constants below; analysis() starts from sortByUpdate.
  */
 val sort = MutableLiveData<String>()
 /**
  * True asks for a reload; success or failure sets it back to false.
  */
 val refreshing = MutableLiveData<Boolean>()
 val error = MutableLiveData<Throwable>()
 val pagedList = MutableLiveData<List<AnalysisResponse>>()
 val historyList = MutableLiveData<List<AnalysisResponse>>()

 companion object {
  const val sortByUpdate = "updated"
  const val sortByCreated = "created"
  const val sortByLetter = "full_name"

  fun instance(fragment: Fragment, repository: AnalysisRepository): AnalysisViewModel {
   val factory = AnalysisViewModelFactory(repository)
   return ViewModelProviders.of(fragment, factory).get(AnalysisViewModel::class.java)
  }
 }

 fun analysis(count:Int) {
  // The cast throws unless BaseViewModel is a ScopeProvider.
  val provider = this as ScopeProvider

  // 不管如何, 刷新必须过滤其他重复的信号,
  // 刷新的时候，如果有新的请求，这个时候状态已经是true，不要处理这个信号
  refreshing.toReactiveStream().distinctUntilChanged().filter { it }.`as`(AutoDispose.autoDisposable(provider))
   .subscribe{
    refreshDataSource(count)
   }

  // startWith makes the first load happen on subscribe; distinctUntilChanged ignores a repeat of
  // the current sort, e.g. posting "updated" right away.
  sort.toReactiveStream().startWith(sortByUpdate).distinctUntilChanged()
   .doOnNext {
    // postValue delivers later on the main thread, where the refreshing stream above picks it up.
    refreshing.postValue(true)
   }
   .`as`(AutoDispose.autoDisposable(provider)).subscribe()

  // handle request state
  repo.subscribeRemoteRequestState().observeOn(RxSchedulers.ui).doOnNext {
   // Loading and Idle clear the error; Failure and Success also reset refreshing, so the next true
   // passes the distinct filter.
   when(it){
    is Result.Loading -> applyState()
    is Result.Idle -> applyState()
    is Result.Failure -> {
     applyState(error = it.error)
     refreshing.postValue(false)
    }
    is Result.Success -> {
     refreshing.postValue(false)
     // A Success with null data keeps the previous list.
     if (it.data != null){
      pagedList.postValue(it.data)
     }
    }
   }
  }.`as`(AutoDispose.autoDisposable(provider)).subscribe()
 }

 fun refreshDataSource(count:Int) {
  repo.refreshDataSource(count)
 }

 /**
  * Starts a history request and adds another subscription to the history state on each call.
  */
 fun historyDataSource(cat: String, subcat:String) {
  repo.historyDataSource(cat, subcat)

  repo.subscribeHistoryRequestState().observeOn(RxSchedulers.ui).doOnNext {
   when(it){
    is Result.Loading -> applyState()
    is Result.Idle -> applyState()
    is Result.Failure -> {
     applyState(error = it.error)
     refreshing.postValue(false)
    }
    is Result.Success -> {
     refreshing.postValue(false)
     if (it.data != null){
      historyList.postValue(it.data)
     }
    }
   }
  }.`as`(AutoDispose.autoDisposable(this as ScopeProvider)).subscribe()
 }

 /**
  * Called with no arguments, it posts null to both, clearing an earlier error.
  */
 private fun applyState(events: List<AnalysisResponse>? = null, error: Throwable? = null) {
  this.error.postValue(error)
  this.events.postValue(events)
 }

}
