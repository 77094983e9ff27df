/*
 * Lets Kodein capture the Retrofit type as a type token.
 */
package com.tortanix.android.di

import org.kodein.di.TypeReference
import retrofit2.Retrofit

internal class EconCalendarRetrofitTypeRef : TypeReference<Retrofit>()
