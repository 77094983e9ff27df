/*
 * Hosts MutualFundListFragment in the newsActivity container and maps the back button onto the
 * fragment back stack.
 */
package com.tortanix.android.ui.main.mutual_fund

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tortanix.android.R

class MutualfundActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mutual_fund)

        supportFragmentManager.apply {
            // The tag check stops a recreated activity, whose fragment manager has already
            // restored the fragment, from adding a second copy.
            if (findFragmentByTag("MutualFundListFragment") == null) {
                beginTransaction()
                        .replace(R.id.newsActivity, MutualFundListFragment(), "MutualFundListFragment")
                        .commitAllowingStateLoss()
            }
        }
    }

    override fun onBackPressed() {
        supportFragmentManager.apply {
            // With exactly one entry the activity finishes instead of popping it; with more, one
            // entry is popped; with none, default back handling runs.
            if(backStackEntryCount == 1) {
                finish()
            } else if(backStackEntryCount > 1) {
                supportFragmentManager.popBackStack()
            } else {
                super.onBackPressed()
            }
        }
    }
}
