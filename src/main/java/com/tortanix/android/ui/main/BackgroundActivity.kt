/*
 * Companion fields shared by the whole process track visibility; activityPaused stamps startTime
 * and activityResumed stamps endTime, both in epoch milliseconds.
 */
package com.tortanix.android.ui.main

import android.app.Application

class BackgroundActivity : Application() {


    companion object {
         var startTime:Long=0
     var endTime:Long=0
        var isActivityVisible: Boolean = false
            private set

        fun activityResumed() {
            endTime= System.currentTimeMillis()
            isActivityVisible = true
        }

        fun activityPaused() {
            startTime= System.currentTimeMillis()
            isActivityVisible = false
        }

    }
}
