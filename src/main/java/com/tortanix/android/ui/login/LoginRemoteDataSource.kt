/*
 * Sends a login request built from the credentials on the IO scheduler and turns each raw reply
 * into an Either. A status field of 0 gives the parsed response on Right. Any other status gives
 * an error on Left whose cause carries the server's response text.
 */
package com.tortanix.android.ui.login

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.entity.LogonResponse
import com.tortanix.android.http.Errors
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.http.service.bean.LoginRequestModel
import io.reactivex.Flowable

class LoginRemoteDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource  {
    fun login(username: String, password: String, version: String, unifiedId: String): Flowable<Either<Errors, LogonResponse>>{
        return serviceManager.loginService.authorizations(
            LoginRequestModel.generate(username, password, version, unifiedId)
        ).subscribeOn(RxSchedulers.io)
            .map {
                // toEntity() parses the reply again on each call. A malformed reply throws inside
                // map, which turns into an error on the Flowable instead of a Left.
                if(it.toEntity().logonResponse.loginStatus.toInt() == 0) it.toEntity().right()
                else Errors.SingleError.apply { initCause(Throwable(it.toEntity().logonResponse.responseStr)) }
                    .run { left() }
            }
    }
}
