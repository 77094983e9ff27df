/*
 * Registers the app's services as singletons in a named Kodein module that a container imports.
 * Each entry pairs a type token with a creator lambda, and a call to instance() inside a lambda
 * asks the container for a constructor argument, matched by that parameter's type. The container
 * builds each service lazily, when it is first retrieved, and then returns that same object every
 * time. Services that take arguments therefore depend on the other bindings in the container, so
 * the full set must be present for the first retrieval to succeed.
 */
package com.tortanix.android.di

import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.bindings.Singleton
import org.kodein.di.generic.instance

/**
 * The name identifies this module to Kodein, which by default will not import a module under the
 * same name into one container twice. Each binding passes null for the tag and for the override
 * flag, so binding one of these types again elsewhere without allowing overrides makes the import
 * fail.
 */
val clientServiceModule = Kodein.Module(name = "clientServiceModule") {
    // The binding and the Singleton must use the same type token, or the binding is rejected. The
    // scope and context type come from the module builder, and the null reference maker keeps the
    // usual strong singleton. The true flag makes creation synchronized, so two threads asking at
    // once still get a single instance.
    Bind(TT<AuthService>(), null, null) with Singleton(scope, contextType, TT<AuthService>(), null, true, { AuthService(instance()) })
    Bind(TT<ClientConfigService>(), null, null) with Singleton(scope, contextType, TT<ClientConfigService>(), null, true, { ClientConfigService() })
    Bind(TT<ClientDemoService>(), null, null) with Singleton(scope, contextType, TT<ClientDemoService>(), null, true, { ClientDemoService() })
    Bind(TT<ClientDeviceService>(), null, null) with Singleton(scope, contextType, TT<ClientDeviceService>(), null, true, { ClientDeviceService() })
    // Each instance() argument is resolved when the creator runs, so any cycle among these
    // constructor dependencies only appears at that retrieval, not while the module is declared.
    Bind(TT<ClientErrorLogService>(), null, null) with Singleton(scope, contextType, TT<ClientErrorLogService>(), null, true, { ClientErrorLogService(instance()) })
    Bind(TT<ClientErrorService>(), null, null) with Singleton(scope, contextType, TT<ClientErrorService>(), null, true, { ClientErrorService(instance()) })
    Bind(TT<ClientEventsService>(), null, null) with Singleton(scope, contextType, TT<ClientEventsService>(), null, true, { ClientEventsService() })
    Bind(TT<ClientFeatureService>(), null, null) with Singleton(scope, contextType, TT<ClientFeatureService>(), null, true, { ClientFeatureService() })
    Bind(TT<ClientLicenseService>(), null, null) with Singleton(scope, contextType, TT<ClientLicenseService>(), null, true, { ClientLicenseService() })
    Bind(TT<ClientSessionService>(), null, null) with Singleton(scope, contextType, TT<ClientSessionService>(), null, true, { ClientSessionService() })
    Bind(TT<ClientUserService>(), null, null) with Singleton(scope, contextType, TT<ClientUserService>(), null, true, { ClientUserService() })
    Bind(TT<DetectService>(), null, null) with Singleton(scope, contextType, TT<DetectService>(), null, true, { DetectService() })
    Bind(TT<DeviceService>(), null, null) with Singleton(scope, contextType, TT<DeviceService>(), null, true, { DeviceService(instance()) })
    Bind(TT<DownloadService>(), null, null) with Singleton(scope, contextType, TT<DownloadService>(), null, true, { DownloadService(instance()) })
    Bind(TT<EncodeService>(), null, null) with Singleton(scope, contextType, TT<EncodeService>(), null, true, { EncodeService() })
    Bind(TT<HeartbeatService>(), null, null) with Singleton(scope, contextType, TT<HeartbeatService>(), null, true, { HeartbeatService(instance()) })
    Bind(TT<HistoryBannerService>(), null, null) with Singleton(scope, contextType, TT<HistoryBannerService>(), null, true, { HistoryBannerService(instance()) })
    Bind(TT<HistoryTrackService>(), null, null) with Singleton(scope, contextType, TT<HistoryTrackService>(), null, true, { HistoryTrackService(instance()) })
    // The two instance() calls are resolved separately, each by the type of its own constructor
    // parameter.
    Bind(TT<HistoryWorkoutService>(), null, null) with Singleton(scope, contextType, TT<HistoryWorkoutService>(), null, true, { HistoryWorkoutService(instance(), instance()) })
    Bind(TT<ImpressionService>(), null, null) with Singleton(scope, contextType, TT<ImpressionService>(), null, true, { ImpressionService() })
    Bind(TT<LocationService>(), null, null) with Singleton(scope, contextType, TT<LocationService>(), null, true, { LocationService(instance()) })
    Bind(TT<MediaService>(), null, null) with Singleton(scope, contextType, TT<MediaService>(), null, true, { MediaService(instance()) })
    Bind(TT<NotificationService>(), null, null) with Singleton(scope, contextType, TT<NotificationService>(), null, true, { NotificationService(instance()) })
    Bind(TT<OrganizationService>(), null, null) with Singleton(scope, contextType, TT<OrganizationService>(), null, true, { OrganizationService(instance()) })
    Bind(TT<PreferenceService>(), null, null) with Singleton(scope, contextType, TT<PreferenceService>(), null, true, { PreferenceService(instance()) })
    Bind(TT<ProgramAppService>(), null, null) with Singleton(scope, contextType, TT<ProgramAppService>(), null, true, { ProgramAppService(instance()) })
    Bind(TT<ProgramService>(), null, null) with Singleton(scope, contextType, TT<ProgramService>(), null, true, { ProgramService(instance()) })
    Bind(TT<ScheduleService>(), null, null) with Singleton(scope, contextType, TT<ScheduleService>(), null, true, { ScheduleService(instance()) })
    Bind(TT<SessionAssetService>(), null, null) with Singleton(scope, contextType, TT<SessionAssetService>(), null, true, { SessionAssetService(instance()) })
    Bind(TT<SessionMessageService>(), null, null) with Singleton(scope, contextType, TT<SessionMessageService>(), null, true, { SessionMessageService(instance()) })
    // Bindings whose creators call the constructor with no arguments need nothing else from the
    // container and can be retrieved in any order.
    Bind(TT<SessionPlaylistService>(), null, null) with Singleton(scope, contextType, TT<SessionPlaylistService>(), null, true, { SessionPlaylistService() })
    Bind(TT<SessionService>(), null, null) with Singleton(scope, contextType, TT<SessionService>(), null, true, { SessionService(instance()) })
    Bind(TT<SessionThemeService>(), null, null) with Singleton(scope, contextType, TT<SessionThemeService>(), null, true, { SessionThemeService(instance()) })
    Bind(TT<SyncService>(), null, null) with Singleton(scope, contextType, TT<SyncService>(), null, true, { SyncService(instance()) })
    // Bindings may be listed in any order, because each lookup happens lazily inside its creator
    // lambda.
    Bind(TT<UploadService>(), null, null) with Singleton(scope, contextType, TT<UploadService>(), null, true, { UploadService(instance()) })
}
