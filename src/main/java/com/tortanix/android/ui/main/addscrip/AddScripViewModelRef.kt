/*
 * Subclassing TypeReference keeps AddScripViewModel's type available at runtime for Kodein
 * lookups.
 */
package com.tortanix.android.ui.main.addscrip

import org.kodein.di.TypeReference

class AddScripViewModelRef : TypeReference<AddScripViewModel>() {
}
