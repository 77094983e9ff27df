package com.tortanix.android.ui.main.analysis

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.R

/**
 * Hosts AnalysisFragment, the Ticker Agri reports opened from Spot Reports.
 */
class AnalysisActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // After recreation the manager restores the fragment itself, so it is not added twice.
        if (supportFragmentManager.findFragmentByTag("AnalysisFragment") == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer, AnalysisFragment(), "AnalysisFragment")
                .commitAllowingStateLoss()
        }
    }
}
