/*
 * Subclassing TypeReference keeps ParityViewModel's type available at runtime for Kodein lookups.
 */
package com.tortanix.android.ui.main.addscrip

import com.tortanix.android.ui.main.parityReport.ParityViewModel

import org.kodein.di.TypeReference

class ParityViewModelRef : TypeReference<ParityViewModel>(){
}
