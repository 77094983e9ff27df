/*
 * Registers a Retrofit-generated client for each HTTP service interface as a Kodein singleton,
 * plus a ServiceManager built from the same container. Every service binding resolves the Retrofit
 * binding declared outside this module, so the module only works once it is imported into a
 * container that also binds Retrofit. Nothing is built when the module is imported: each client is
 * created the first time something asks for its type, and that same object is then reused.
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

import org.kodein.di.Kodein
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import retrofit2.Retrofit
import retrofit2.create

/**
 * Name given to the module so the container can identify it when it is imported.
 */
private const val SERVICE_MODULE_TAG = "serviceModule"

/**
 * Kodein allows each type to be bound only once per container unless overriding is turned on.
 * Moving a binding into another module therefore means removing it from here.
 */
val serviceModule = Kodein.Module(SERVICE_MODULE_TAG) {
    // create() is the reified Retrofit extension, so the interface class is taken from the bound
    // type. Retrofit returns a proxy that turns each annotated interface method into an HTTP call.
    // A type that is not an interface fails when its singleton is first built.
    bind<UserService>() with singleton { instance<Retrofit>().create() }
    // The same pattern repeats for every service below. Each one resolves the container's Retrofit
    // binding, so base URL, converters and client settings come from that single binding.
    bind<LoginService>() with singleton { instance<Retrofit>().create() }
    bind<NewsService>() with singleton { instance<Retrofit>().create() }
    bind<EconCalendarService>() with singleton { instance<Retrofit>().create() }
    bind<CfrmGetFIMMDAReportsService>() with singleton { instance<Retrofit>().create() }
    bind<InsuranceService>() with singleton { instance<Retrofit>().create() }
    bind<ProfileService>() with singleton { instance<Retrofit>().create() }
    bind<NotificationService>() with singleton { instance<Retrofit>().create() }
    bind<AddScripService>() with singleton { instance<Retrofit>().create() }
    bind<BSENiftyService>() with singleton { instance<Retrofit>().create() }
    bind<IndicesService>() with singleton { instance<Retrofit>().create() }
    bind<GainerLoserService>() with singleton { instance<Retrofit>().create() }
    bind<MutualFundService>() with singleton { instance<Retrofit>().create() }
    bind<AumService>() with singleton { instance<Retrofit>().create() }
    bind<ChartService>() with singleton { instance<Retrofit>().create() }
    bind<ScansService>() with singleton { instance<Retrofit>().create() }
    bind<IpoService>() with singleton { instance<Retrofit>().create() }
    bind<AnalysisService>() with singleton { instance<Retrofit>().create() }
    bind<PortfolioService>() with singleton { instance<Retrofit>().create() }
    bind<OdinService>() with singleton { instance<Retrofit>().create() }
    bind<MandiGetProfilesService>() with singleton { instance<Retrofit>().create() }
    bind<ForexReportService>() with singleton { instance<Retrofit>().create() }
    bind<ParityService>() with singleton { instance<Retrofit>().create() }
    bind<MarketDepthService>() with singleton { instance<Retrofit>().create() }
    bind<PivotService>() with singleton { instance<Retrofit>().create() }
    bind<AlertService>() with singleton { instance<Retrofit>().create() }
    bind<TechnicalService>() with singleton { instance<Retrofit>().create() }
    // GlobalSearch is bound under its own name, so consumers must request exactly this type to get
    // the client.
    bind<GlobalSearch>() with singleton { instance<Retrofit>().create() }
    bind<TickerTvService>() with singleton { instance<Retrofit>().create() }
    bind<FiiDiiService>() with singleton { instance<Retrofit>().create() }
    bind<RssService>() with singleton { instance<Retrofit>().create() }
    bind<BullionReportService>() with singleton { instance<Retrofit>().create() }
    bind<CorporateFundamentalService>() with singleton { instance<Retrofit>().create() }
    // Adding a service means adding an import and one line like these. A type that consumers
    // request but that has no binding is reported only when it is first requested, not when the
    // container is built.
    bind<RegistrationService>() with singleton { instance<Retrofit>().create() }
    // Order inside the module does not matter here. The services are resolved lazily when
    // ServiceManager is first requested, and the same singleton instances that other consumers
    // receive are passed in.
    bind<ServiceManager>() with singleton {
        // Passes the singleton's binding scope, cast to NoArgSimpleBindingKodein, so
        // ServiceManagerProvider can resolve the service bindings above from the same container.
        ServiceManagerProvider(this as NoArgSimpleBindingKodein<out Any>)
    }
}
