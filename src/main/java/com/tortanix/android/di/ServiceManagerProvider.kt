/*
 * Assembles one ServiceManager by pulling every HTTP service it needs out of the Kodein container.
 * The provider object acts as the creator function of a binding: Kodein hands it a receiver, which
 * is cast to DKodeinAware so dkodein can look up each service by type token. Several of the
 * services it pulls are themselves built by the ServiceManagerProvider's sibling providers, which
 * ask Retrofit to generate them. So this binding depends on all of those being registered first.
 */
package com.tortanix.android.di

import com.tortanix.android.http.service.AddScripService
import com.tortanix.android.http.service.AlertService
import com.tortanix.android.http.service.AnalysisService
import com.tortanix.android.http.service.AumService
import com.tortanix.android.http.service.BSENiftyService
import com.tortanix.android.http.service.BullionReportService
import com.tortanix.android.http.service.CfrmGetFIMMDAReportsService
import com.tortanix.android.http.service.ChartService
import com.tortanix.android.http.service.CorporateFundamentalService
import com.tortanix.android.http.service.EconCalendarService
import com.tortanix.android.http.service.FiiDiiService
import com.tortanix.android.http.service.ForexReportService
import com.tortanix.android.http.service.GainerLoserService
import com.tortanix.android.http.service.GlobalSearch
import com.tortanix.android.http.service.IndicesService
import com.tortanix.android.http.service.InsuranceService
import com.tortanix.android.http.service.IpoService
import com.tortanix.android.http.service.LoginService
import com.tortanix.android.http.service.MandiGetProfilesService
import com.tortanix.android.http.service.MarketDepthService
import com.tortanix.android.http.service.MutualFundService
import com.tortanix.android.http.service.NewsService
import com.tortanix.android.http.service.NotificationService
import com.tortanix.android.http.service.OdinService
import com.tortanix.android.http.service.ParityService
import com.tortanix.android.http.service.PivotService
import com.tortanix.android.http.service.PortfolioService
import com.tortanix.android.http.service.ProfileService
import com.tortanix.android.http.service.RegistrationService
import com.tortanix.android.http.service.RssService
import com.tortanix.android.http.service.ScansService
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.http.service.TechnicalService
import com.tortanix.android.http.service.TickerTvService
import com.tortanix.android.http.service.UserService
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Implements the Kodein no-argument binding function type so it can be passed straight to a
 * binding that yields ServiceManager.
 */
internal object ServiceManagerProvider : (NoArgSimpleBindingKodein<out Any>) -> ServiceManager {
  /**
   * Returns a fresh ServiceManager on each call, and no instance is held here between calls.
   */
  override fun invoke(receiver: NoArgSimpleBindingKodein<out Any>): ServiceManager {
    // Throws ClassCastException if the receiver does not also implement DKodeinAware, since
    // dkodein is reached only through that interface.
    val aware = receiver as DKodeinAware
    // Each argument is resolved eagerly with a null tag, so all 34 untagged service bindings must
    // exist or the lookup fails before any ServiceManager is made. Kotlin evaluates the arguments
    // left to right, so UserService is resolved first and RegistrationService last. The anonymous
    // TypeReference subclasses keep each service's generic type past erasure so Kodein can match
    // the binding. The arguments are positional, so when a service is added or removed, this list
    // must be changed to follow the ServiceManager constructor's parameter order.
    return ServiceManager(
      aware.dkodein.Instance(TT(object : TypeReference<UserService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<LoginService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<NewsService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<EconCalendarService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<CfrmGetFIMMDAReportsService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<ProfileService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<NotificationService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<AddScripService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<MutualFundService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<AumService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<ScansService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<BSENiftyService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<IndicesService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<GainerLoserService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<ChartService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<IpoService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<InsuranceService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<AnalysisService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<PortfolioService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<OdinService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<MandiGetProfilesService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<ForexReportService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<ParityService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<MarketDepthService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<PivotService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<AlertService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<TechnicalService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<GlobalSearch>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<TickerTvService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<FiiDiiService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<RssService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<BullionReportService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<CorporateFundamentalService>() {}), null),
      aware.dkodein.Instance(TT(object : TypeReference<RegistrationService>() {}), null)
    )
  }
}
