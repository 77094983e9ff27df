package com.tortanix.android.ui.login

import android.os.Message
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.android.rhine.base.viewmodel.BaseViewModel
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.entity.LogonResponse
import com.uber.autodispose.AutoDispose

/**
 * The HTTP half of the login, after the feed has accepted the user (CInfoFeedMain calls [login]
 * and [toggleLoginIndicators] from its own thread, so every value is posted).
 */
class LoginViewModel(private val repo: LoginRepository) : BaseViewModel() {

    val loginIndicatorVisible = MutableLiveData<Boolean>()
    val logonResponse = MutableLiveData<LogonResponse>()
    /** Emits once the screen opens when the stored user logs in by itself. */
    val autoLogin = MutableLiveData<Boolean>()

    init {
        if (repo.fetchAutoLogin()) autoLogin.postValue(true)
    }

    fun toggleLoginIndicators(visible: Boolean) = loginIndicatorVisible.postValue(visible)

    fun login(username: String, password: String, version: String, unifiedId: String) {
        repo.login(username, password, version, unifiedId)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                when (it) {
                    is Either.Right -> {
                        // Later requests send this session as tag 4.
                        AppConstants.strSessionId = it.b.logonResponse.sessionId
                        logonResponse.postValue(it.b)
                    }
                    is Either.Left -> refused(it.a.cause?.message ?: "Login failed")
                }
            }, { refused(it.message ?: "Login failed") })
    }

    /** Shows the server's text on the login screen, as the feed's refusals are shown. */
    private fun refused(text: String) {
        toggleLoginIndicators(false)
        MVMConstants.loginFragment?.networkCallTask?.sendMessage(Message().apply {
            what = 1
            obj = text
        })
    }
}
