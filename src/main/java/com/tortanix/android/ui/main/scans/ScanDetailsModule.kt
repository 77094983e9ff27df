/*
 * Binds the scan details view model and repository in a Kodein module, one instance each per
 * Fragment lifecycle; the repository wraps a ScansDataSource built on the container's
 * ServiceManager.
 */
package com.tortanix.android.ui.main.scans

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.*

const val SCANS_DETAILS_MODULE_TAG: String = "SCANS_DETAILS_MODULE_TAG"

val scansdetailsKodeinModule = Kodein.Module(SCANS_DETAILS_MODULE_TAG) {
	bind<ScanDetailsViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
		// The second argument is resolved from the container by its expected type.
		ScanDetailsViewModel.instance(context,
									   instance())
	}
	bind<ScanDetailsRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
		val serviceManager: ServiceManager = instance()
		val dataSource = ScansDataSource(serviceManager)

		ScanDetailsRepository(dataSource)
	}
}
