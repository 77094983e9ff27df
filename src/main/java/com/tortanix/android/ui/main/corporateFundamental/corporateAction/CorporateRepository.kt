/*
 * Turns one-shot remote queries into shared streams for four kinds of data: corporate actions,
 * dividends, bonuses and announcements. Each get method subscribes to its data-source query and
 * forwards every emitted Result into a matching PublishProcessor, which observers read through the
 * corresponding subscribe method. A PublishProcessor replays nothing, so observers must subscribe
 * before the get call or they miss that result.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.Announcment
import com.tortanix.android.entity.Bonus
import com.tortanix.android.entity.CorporateAction
import com.tortanix.android.entity.Dividend
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class CorporateRepository(remote: CorporateActionDataSource) : BaseRepositoryRemote<CorporateActionDataSource>(remote) {


    /**
     * Exposed only as a Flowable, so callers can observe results but cannot push them; the other
     * three processors work the same way.
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<List<CorporateAction>>>()

    private val dividendRequestStateProcessor = PublishProcessor.create<Result<List<Dividend>>>()

    private val bonusRequestStateProcessor = PublishProcessor.create<Result<List<Bonus>>>()

    private val announcmentRequestStateProcessor = PublishProcessor.create<Result<List<Announcment>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<List<CorporateAction>>> {
        return mRemoteRequestStateProcessor
    }

    fun subscribeDividendRemoteRequestState(): Flowable<Result<List<Dividend>>> {
        return dividendRequestStateProcessor
    }

    fun subscribeBonusRemoteRequestState(): Flowable<Result<List<Bonus>>> {
        return bonusRequestStateProcessor
    }

    fun subscribeAnnouncmentRemoteRequestState(): Flowable<Result<List<Announcment>>> {
        return announcmentRequestStateProcessor
    }


    /**
     * Each call starts a new query; results from overlapping calls, such as pages 1 and 2, arrive
     * in the same stream in whatever order they complete.
     */
    fun getCategory(ftCode: String, pageNo: Int) {
        fetchCategory(ftCode, pageNo).subscribe {
            mRemoteRequestStateProcessor.onNext(it)
        }
    }

    fun getDividend(ftCode: String) {
        fetchDividendData(ftCode).subscribe {
            dividendRequestStateProcessor.onNext(it)
        }
    }

    fun getBonus(fTCode: String, identifier:String) {
        fetchBonus(fTCode,identifier).subscribe{
            bonusRequestStateProcessor.onNext(it)
        }
    }

    fun getAnnouncment(fTCode: String, pageNo: Int) {
        fetchAnnouncment(fTCode,pageNo).subscribe{
            announcmentRequestStateProcessor.onNext(it)
        }
    }


    /**
     * The flatMap to Flowable.just passes every item through unchanged, so the returned stream
     * emits exactly what the data source emits; the other fetch methods do the same.
     */
    private fun fetchCategory(ftCode: String, pageNo: Int): Flowable<Result<List<CorporateAction>>> {
        return remoteDataSource.queryRss(ftCode, pageNo).flatMap {
            Flowable.just(it)
        }
    }

    private fun fetchDividendData(ftCode: String): Flowable<Result<List<Dividend>>> {
        return remoteDataSource.queryDividend(ftCode).flatMap {
            Flowable.just(it)
        }
    }

    private fun fetchBonus(fTCode: String, identifier:String): Flowable<Result<List<Bonus>>> {
        return remoteDataSource.queryBonus(fTCode, identifier).flatMap{
            Flowable.just(it)
        }
    }

    private fun fetchAnnouncment(ftCode: String, pageNo: Int): Flowable<Result<List<Announcment>>> {
        return remoteDataSource.queryAnnouncment(ftCode, pageNo).flatMap{
            Flowable.just(it)
        }
    }


}
