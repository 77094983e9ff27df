/*
 * Sends economic calendar requests to the remote source and republishes each reply on one of two
 * processors: list pages go on one and event details on the other. Callers start a request with
 * refreshDataSource, getWeekWiseData or getDetails. They get results only through the matching
 * subscribe method, which must be subscribed before the request because publish processors do not
 * replay past items.
 */
package com.tortanix.android.ui.main.econCalendar

import android.annotation.SuppressLint
import androidx.paging.DataSource

import com.android.rhine.base.repository.BaseRepositoryBoth
import com.tortanix.android.base.Result
import com.tortanix.android.entity.EconCalendarDetailsInfo
import com.tortanix.android.entity.EconCalendarInfo
import com.tortanix.android.entity.UserPrivileges

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class EconCalendarRepository(
    remote: RemoteEconcalendarDataSource,
    local: EconLocalDataSource
) : BaseRepositoryBoth<RemoteEconcalendarDataSource, EconLocalDataSource>(remote, local) {
    /**
     * Both refreshDataSource and getWeekWiseData emit here, so a subscriber cannot tell which
     * request a result came from.
     */
    private val mRemoteRequestStateProcessor: PublishProcessor<Result<List<EconCalendarInfo>>> =
        PublishProcessor.create()

    fun subscribeRemoteRequestState(): Flowable<Result<List<EconCalendarInfo>>> =
        mRemoteRequestStateProcessor


    private val mRemoteRequestStateProcessorDetails: PublishProcessor<Result<EconCalendarDetailsInfo>> =
        PublishProcessor.create()

    fun subscribeRemoteRequestStateDetails(): Flowable<Result<EconCalendarDetailsInfo>> =
        mRemoteRequestStateProcessorDetails


    @SuppressLint("CheckResult")
    fun refreshDataSource(countryCode: String) {
        // Asks for page "1" with selection "0"; getWeekWiseData sends the other selections.
        fetchEconByPage(countryCode, "0", "1")
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }
    }

    fun getWeekWiseData(eventId: String, countryId: String, pageIndex: String) {
        // The eventId parameter is passed on as the selection id, which is the second argument to
        // queryEcon after the country.
        fetchEconByPage(countryId,eventId,pageIndex)
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }

    }

    fun getDetails(eventId: String, countryid: String) {

        fetchEconCalDetailByPage(countryid, eventId, "1")
            .subscribe { result ->
                mRemoteRequestStateProcessorDetails.onNext(result)
            }
    }

    @SuppressLint("CheckResult")
    private fun fetchEconByPage(
        countryId: String,
        selectionId: String,
        pageIndex: String
    ): Flowable<Result<List<EconCalendarInfo>>> {
        val fetchResult =
            remoteDataSource.queryEcon(countryId, selectionId, pageIndex)
                .flatMap {
                    // Wrapping each item in Flowable.just passes it through unchanged.
                    Flowable.just(it)
                }
        return fetchResult
    }

    private fun fetchEconCalDetailByPage(
        countryId: String,
        eventId: String,
        pageIndex: String
    ): Flowable<Result<EconCalendarDetailsInfo>> {
        val fetchResult =
            remoteDataSource.queryEconDetails(countryId, eventId, pageIndex)
                .flatMap {
                    Flowable.just(it)
                }
        return fetchResult
    }
    /**
     * Read from the local source as a paging factory, not through the processors.
     */
    fun getPrivileges(): DataSource.Factory<Int, UserPrivileges> = localDataSource.getPrivileges()

}
