/*
 * Hosts ProvisionalDetailFragment, passes on the intent's "category" extra, and chooses back
 * handling by back stack depth.
 */
package com.tortanix.android.ui.main.fiidii

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tortanix.android.R

class ProvisionalDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_provisiona_detail)
        val selectedData =  intent.getStringExtra("category")
        val detailFragment=ProvisionalDetailFragment()
        detailFragment.arguments = Bundle().apply {
            putString("category", selectedData)
        }
            // A new fragment is built each time but committed only when none with this tag exists,
            // so a restored one is kept.
            if (supportFragmentManager.findFragmentByTag("ProvisionalDetailFragment") == null) {
            val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.provisionaldetails, detailFragment, "ProvisionalDetailFragment").commitAllowingStateLoss()
        }
    }
    override fun onBackPressed() {
        val count: Int = supportFragmentManager.backStackEntryCount
        // One entry finishes the activity instead of popping to an empty container.
        if (count == 1) {
            finish()
        } else if (count > 1) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
}
