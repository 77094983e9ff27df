/*
 * Gathers every HTTP service the app uses into one immutable holder, so code that receives a
 * single ServiceManager can reach any service through its properties. It has no logic of its own;
 * every service is built elsewhere and handed in at construction.
 */
package com.tortanix.android.http.service

/**
 * All properties are non-null vals, so every service must be supplied up front and none can be
 * swapped later; copy() builds a new holder with chosen services replaced. Because this is a data
 * class, equals, hashCode and toString cover every service property.
 */
data class ServiceManager(
    val userService: UserService,
    val loginService: LoginService,
    val newsService: NewsService,
    val econCalendarService: EconCalendarService,
    val cfrmGetFIMMDAReports: CfrmGetFIMMDAReportsService,
    val profileService: ProfileService,
    val notificationService: NotificationService,
    val addScripService: AddScripService,
    val mutualFund: MutualFundService,
    val aumService: AumService,
    val scansService: ScansService,
    val bseniftyService: BSENiftyService,
    val indicesService: IndicesService,
    val gainerLoserService: GainerLoserService,
    val chartService: ChartService,
    val ipoService: IpoService,
    val insuranceService: InsuranceService,
    val analysisService: AnalysisService,
    val portfolioService: PortfolioService,
    val odinService: OdinService,
    val mandiGetProfiles: MandiGetProfilesService,
    val forexReportService: ForexReportService,
    val parityService: ParityService,
    val depthService: MarketDepthService,
    val pivotService: PivotService,
    val AlertService: AlertService,
    val technicalService: TechnicalService,
    val globalSearch: GlobalSearch,
    val tickerTvService: TickerTvService,
    val fiidiiService: FiiDiiService,
    val rssService: RssService,
    val bullionReport: BullionReportService,
    val corporateFundamentalServices: CorporateFundamentalService,
    val registrationServices: RegistrationService
)
