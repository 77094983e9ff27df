/*
 * A stateless completion listener that reports only failed tasks. A successful task passes
 * silently.
 */
package com.tortanix.android.ui.main

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object SettingsFragmentOnCheckedChanged4 : OnCompleteListener<Void>
{
    override fun onComplete(task: Task<Void?>) {
        // A failure is written to the debug log under NotificationPref and is not rethrown.
        if (!task.isSuccessful) {
            Log.d("NotificationPref","Subscription failed")
        }
    }
}
