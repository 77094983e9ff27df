/*
 * Holds screen state for a list of AUM entries and, separately, for the scheme details of one
 * entry, both fed from the repository. The aum method wires three reactive chains. A sort change
 * posts refreshingAum true, a true flag asks the repository to load, and the repository's request
 * state posts results and errors back, then resets the flag to false. The aumDetails method wires
 * the same three chains around refreshingAumDetails and the detail request state, and AutoDispose
 * ends every subscription with this view model.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.ext.livedata.toReactiveStream
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.AumResponse
import com.tortanix.android.entity.AumSchemeResponse
import com.uber.autodispose.AutoDispose

class AumViewModel(
    private val repo: AumRepository) :
  BaseViewModel() {
  private val events = MutableLiveData<List<AumResponse?>>()

  /** Users input [sort]. */
  val sort = MutableLiveData<String>()

  /** 是否正在刷新 */
  val refreshingAum = MutableLiveData<Boolean>()
  val refreshingAumDetails = MutableLiveData<Boolean>()

  /** 请求错误 */
  val error = MutableLiveData<Throwable?>()

  /** 提供内部的数据 */
  val pagedList = MutableLiveData<List<AumResponse>>()
  val detailPagedList = MutableLiveData<List<AumSchemeResponse>>()

  /** Set by the first aum call, so a later one only reloads. */
  private var wired = false

  /**
   * The first call adds three subscriptions, disposed with this view model. The count and date
   * given here are the ones every later refresh reuses; a later call reloads its own.
   */
  fun aum(count: Int, date: String) {
    // Returning here stops a second call from adding duplicate subscriptions; once the chains are
    // wired, the call only reloads.
    if (wired) return refreshDataSource(count, date)
    wired = true
    // 调用接口
    refreshingAum.toReactiveStream()
        .distinctUntilChanged()
        .filter { it } // 刷新状态改变时才会触发更新
        .`as`(AutoDispose.autoDisposable<Boolean>(this))
        .subscribe {
          // Because of distinctUntilChanged, true passes only after a false, so a refresh already
          // running is not started again; Success or Failure posting false re-arms it. For
          // example, the flag values true, true, false, true cause two reloads.
          refreshDataSource(count, date)

        }

    // 更新当前正在排序的方式
    sort.toReactiveStream()
        .startWith(sortByUpdate) // 默认排序方式
        .distinctUntilChanged() // 只有变化时才会触发
        .doOnNext { refreshingAum.postValue(true) } // 开始刷新，等待端端结果
        .`as`(AutoDispose.autoDisposable<String>(this))
        .subscribe()

    // 执行
    repo.subscribeRemoteRequestState()
        .observeOn(RxSchedulers.ui)
        .doOnNext { result ->
          when (result) {
            is Result.Loading -> {
              // Loading and Idle post null for error, which clears an error shown earlier.
              applyState()
            }
            is Result.Idle -> {
              applyState()
            }
            is Result.Failure -> {
              applyState(error = result.error)
              refreshingAum.postValue(false)
            }
            is Result.Success -> {
              // False is posted before the null check, so the chain re-arms even without data; a
              // null payload leaves the previous list in place.
              refreshingAum.postValue(false)
              if (result.data != null) {
                pagedList.postValue(result.data)
              }
            }
          }
        }
        .`as`(AutoDispose.autoDisposable<Result<List<AumResponse>>>(this))
        .subscribe()
  }
  /**
   * Works like aum but keeps its own flag and list, and each reload reuses the aumId and aumMonth
   * captured here. Its sort chain also posts the details flag, both from startWith on the first
   * run and on each new sort value.
   */
  fun aumDetails(aumId: String, aumMonth: String) {
    // 调用接口
    refreshingAumDetails.toReactiveStream()
        .distinctUntilChanged()
        .filter { it } // 刷新状态改变时才会触发更新
        .`as`(AutoDispose.autoDisposable<Boolean>(this))
        .subscribe {
          aum_schemedetails(aumId, aumMonth)

        }

    // 更新当前正在排序的方式
    sort.toReactiveStream()
        .startWith(sortByUpdate) // 默认排序方式
        .distinctUntilChanged() // 只有变化时才会触发
        .doOnNext { refreshingAumDetails.postValue(true) } // 开始刷新，等待端端结果
        .`as`(AutoDispose.autoDisposable<String>(this))
        .subscribe()

    // 执行
    repo.subscribeRemoteRequestDetailState()
        .observeOn(RxSchedulers.ui)
        .doOnNext { result ->
          when (result) {
            is Result.Loading -> {
              applyState()
            }
            is Result.Idle -> {
              applyState()
            }
            is Result.Failure -> {
              applyState(error = result.error)
              refreshingAumDetails.postValue(false)
            }
            is Result.Success -> {
              refreshingAumDetails.postValue(false)
              if (result.data != null) {
                detailPagedList.postValue(result.data)
              }
            }
          }
        }
        .`as`(AutoDispose.autoDisposable<Result<List<AumSchemeResponse>>>(this))
        .subscribe()
  }
  /** 刷新 */
  fun refreshDataSource(count: Int, date: String) {
    // Any value the repository returns is ignored here; results reach this view model only through
    // the request-state stream.
    repo.refreshDataSource(count, date)
  }


  fun aum_schemedetails(id: String, month:String) {
    repo.aum_schemedetails(id,month)
  }

  /** 每次获取到结果，都设置与状态相关数据 */
  private fun applyState(events: List<AumResponse>? = null, error: Throwable? = null) {
    this.error.postValue(error)
    this.events.postValue(events)
  }

  companion object {
    const val sortByLetter = "full_name"

    // sort by time
    const val sortByUpdate = "updated"
    const val sortByCreated = "created"

    /**
     * ViewModelProviders keeps one instance per fragment store, so the factory and repository are
     * used only when none exists yet. Later calls return that same view model with its chains
     * already wired.
     */
    fun instance(fragment: Fragment, repository: AumRepository): AumViewModel =
        ViewModelProviders
            .of(fragment, AumViewModelFactory(repository))
            .get(AumViewModel::class.java)
  }
}
