/*
 * Type token for FragmentManager, describing the instance bound in ScansFragment.
 */
package com.tortanix.android.ui.main.scans

import androidx.fragment.app.FragmentManager
import org.kodein.di.TypeReference

class ScansFragmentInstanceType : TypeReference<FragmentManager>()
