/*
 * A completion listener whose onComplete returns without reading the task, so every outcome is
 * ignored.
 */
package com.tortanix.android.ui.main

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object SettingsFragmentSetNotificationPref1 : OnCompleteListener<Void>
{
    override fun onComplete(task: Task<Void?>) {

    }
}
