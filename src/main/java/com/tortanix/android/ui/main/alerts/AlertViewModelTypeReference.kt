/*
 * Carries AlertViewModel's full type so Kodein can resolve its binding.
 */
package com.tortanix.android.ui.main.alerts

import org.kodein.di.TypeReference

class AlertViewModelTypeReference : TypeReference<AlertViewModel>()
