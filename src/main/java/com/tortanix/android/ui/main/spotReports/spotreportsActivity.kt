/*
 * Hosts SpotReportsFragment in the spotreportsActivity container and handles the back key through
 * the fragment back stack.
 */
package com.tortanix.android.ui.main.spotReports

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.R

class spotreportsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spotreports)

        supportFragmentManager.apply {
            // The tag check stops a recreated activity from adding a second copy, since the
            // fragment manager restores the earlier fragment by itself.
            if (findFragmentByTag(SpotReportsFragment::class.java.simpleName) == null) {
                // commitAllowingStateLoss lets this commit run even after state has been saved, at
                // the cost of losing the change if the activity is then restored.
                beginTransaction()
                    .replace(R.id.spotreportsActivity, SpotReportsFragment(), SpotReportsFragment::class.java.simpleName)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onBackPressed() {
        val fragmentManager = this.supportFragmentManager
        val count = fragmentManager.backStackEntryCount
        // With no back-stack entry, only the initial screen remains, so the activity finishes;
        // otherwise a single entry is popped.
        if (count == 0) {
            finish()
        } else if (count >= 1) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
}
