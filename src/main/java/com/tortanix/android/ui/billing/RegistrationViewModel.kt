/*
 * Bridges the repository's shared result stream to LiveData for the sign-up screen. init
 * subscribes on the UI scheduler and maps each Result onto events, error and indicatorVisible. The
 * request methods only forward to the repository. init must run before any request, because
 * results emitted with no subscriber are dropped.
 */
package com.tortanix.android.ui.billing

import androidx.lifecycle.MutableLiveData

import com.android.rhine.base.viewmodel.BaseViewModel
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.uber.autodispose.autoDisposable

class RegistrationViewModel(private val repo: RegistrationRepository) : BaseViewModel() {

    val events = MutableLiveData<String?>()
    val error = MutableLiveData<Throwable?>()
    val indicatorVisible = MutableLiveData<Boolean>()

    /**
     * Each call adds another subscription, so calling it twice handles every result twice;
     * autoDisposable(this) ends the subscription with this view model's scope.
     */
    fun init() {
        repo.subscribeRemoteRequestState()
            .observeOn(RxSchedulers.ui)
            .doOnNext {
                // Idle and Loading clear both events and error. Failure posts its error and clears
                // events. Success posts only non-null data and leaves the last error as it was.
                when (it) {
                    is Result.Idle -> {
                        applyState()
                    }
                    is Result.Loading -> {
                        applyState()
                    }
                    is Result.Failure -> {
                        applyState(error = it.error)
                        indicatorVisible.postValue(false)
                    }
                    is Result.Success -> {
                        indicatorVisible.postValue(false)


                        it.data?.let { it1 -> events.postValue(it.data) }
                    }
                }
            }
            .autoDisposable(this)
            .subscribe()
    }

    fun registerUser(
        userId: String, password: String, username: String,
        address: String, emailId: String, phoneNo: String,
        faxNo: String, privilages: String,
        productID: String, productName: String,
        subPeriod: String, price: Int,
        purchaseToken: String,
        nameValue: String
    ) {

        repo.registerUser(
            userId, password, username,
            address, emailId, phoneNo,
            faxNo, privilages,
            productID, productName,
            subPeriod, price,
            purchaseToken, nameValue
        )


    }

    fun generateOTP(mobileNumber:String){
        repo.generateOTP(mobileNumber)
    }
    fun validateOTP(mobileNumber:String,OTPString:String){
        repo.validateOTP(mobileNumber,OTPString)
    }

    /**
     * Posts both fields on every call, so a null argument clears the previously posted value.
     */
    private fun applyState(events: String? = null, error: Throwable? = null) {
        this.error.postValue(error)
        this.events.postValue(events)
    }

    fun checkIdAvailability(userId:String){
        repo.checkIdAvailability(userId)
    }

    fun getExchangeMaster(){
        repo.getExchangeMaster()
    }

}
