/*
 * Shows a short toast of the lambda's text, using the application context.
 */
package com.tortanix.android.utils

import android.widget.Toast

import com.tortanix.android.base.BaseApplication

fun toast(value: ()->String) {
    Toast.makeText(BaseApplication.INSTANCE, value(), Toast.LENGTH_SHORT).show()
}
