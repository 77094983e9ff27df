/*
 * Holds a user profile screen's contact-info state by subscribing, when constructed, to the
 * repository's remote request state stream on the UI scheduler and mapping each Result into
 * LiveData fields. getUserContactInfo only starts the repository request, and its outcome arrives
 * later through that subscription rather than as a return value. AutoDispose ties the subscription
 * to this view model's lifecycle.
 */
package com.tortanix.android.ui.main.userProfile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.RssCategory
import com.tortanix.android.entity.UserContactInfo
import com.uber.autodispose.AutoDispose

class UserProfileViewModel(
    private val repo: UserProfileRepository) : BaseViewModel() {

    companion object {

        const val sortByLetter = "full_name"
        const val sortByCreated = "created"
        const val sortByUpdate = "updated"

        /**
         * Both overloads build a new factory on each call, but ViewModelProviders returns any view
         * model already stored for that owner, so the repository given is used only on the first
         * call.
         */
        fun instance(activity: Fragment, userProfile: UserProfileRepository)
                : UserProfileViewModel {
            val factory = UserProfileViewModelFactory(userProfile)
            val viewModel = ViewModelProviders.of(activity, factory)
                .get(UserProfileViewModel::class.java)

            return viewModel
        }

        fun instance(activity: FragmentActivity, userProfile: UserProfileRepository)
                : UserProfileViewModel {
            val factory = UserProfileViewModelFactory(userProfile)
            val viewModel = ViewModelProviders.of(activity, factory)
                .get(UserProfileViewModel::class.java)

            return viewModel
        }
    }

    private val events = MutableLiveData<RssCategory>()
    val refreshingAum = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable?>()
    val contactInfo = MutableLiveData<UserContactInfo>()

    init {
        repo
            .subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                // Loading and Idle post null error values, clearing earlier errors. Failure posts
                // its error and ends refreshing. Success ends refreshing and posts data only when
                // it is non-null, so contactInfo otherwise keeps its previous value.
                when (it) {
                    is Result.Loading -> applyState()
                    is Result.Idle -> applyState()
                    is Result.Failure -> {
                        applyState(error = it.error)
                        refreshingAum.postValue(false)
                    }
                    is com.tortanix.android.base.Result.Success -> {
                        refreshingAum.postValue(false)
                        it.data?.let {
                            contactInfo.postValue(it)
                        }
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    fun getUserContactInfo(emailId: String,mobileNo: String,operationCode: Int) {
        repo.getCategory(emailId,mobileNo,operationCode)
    }

    /**
     * Both values are always posted, so a call with no arguments resets both to null for
     * observers.
     */
    private fun applyState(events: RssCategory? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }
}
