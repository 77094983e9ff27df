/*
 * Captures the Retrofit type as a Kodein token for instance lookup.
 */
package com.tortanix.android.di

import org.kodein.di.TypeReference
import retrofit2.Retrofit

internal class ProfileRetrofitTypeRef : TypeReference<Retrofit>()
