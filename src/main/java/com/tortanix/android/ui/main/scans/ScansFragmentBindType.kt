/*
 * Type token for FragmentManager, used as the binding key in ScansFragment.
 */
package com.tortanix.android.ui.main.scans

import androidx.fragment.app.FragmentManager
import org.kodein.di.TypeReference

class ScansFragmentBindType : TypeReference<FragmentManager>()
