/*
 * A completion listener for a Firebase instance-ID task. It checks whether the task succeeded and
 * takes no further action either way.
 */
package com.tortanix.android.ui.main

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult

object SettingsFragmentSetNotificationPref2 : OnCompleteListener<InstanceIdResult>
{
    override fun onComplete(task: Task<InstanceIdResult>) {
        if (!task.isSuccessful) {

        }
    }
}
