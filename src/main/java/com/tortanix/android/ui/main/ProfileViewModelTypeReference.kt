/*
 * Subclassing Kodein's TypeReference keeps the ProfileViewModel type visible at runtime for
 * dependency lookups.
 */
package com.tortanix.android.ui.main

import com.tortanix.android.ui.main.profile.ProfileViewModel

import org.kodein.di.TypeReference

class ProfileViewModelTypeReference : TypeReference<ProfileViewModel>()
