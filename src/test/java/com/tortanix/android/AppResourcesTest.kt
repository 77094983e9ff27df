/*
 * Checks under Robolectric that AppTheme resolves the AppCompat colorPrimary attribute to the
 * app's colorPrimary color, and that app_name is a non-empty string.
 */
package com.tortanix.android

import android.util.TypedValue
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppResourcesTest {
    @Test
    fun appThemeAndStringsResolve() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val value = TypedValue()
        // With resolveRefs set to true, the attribute is followed through references, so
        // value.data holds the final color int that the next line compares.
        assertTrue(context.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true))
        assertEquals(context.getColor(R.color.colorPrimary), value.data)
        assertTrue(context.getString(R.string.app_name).isNotEmpty())
    }
}
