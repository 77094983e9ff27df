/*
 * Hosts PortfolioFragment under a toolbar whose back arrow follows the same back-stack rule as the
 * system back key.
 */
package com.tortanix.android.ui.main.portfolio

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.tortanix.android.R

class PortfolioActivity : AppCompatActivity() {

    var TAG: String = "PortfolioFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portfolio)

        val toolbar = findViewById<Toolbar>(R.id.pmsToolbar)
        toolbar.title = "Portfolio"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val fragmentManager = supportFragmentManager
        // A restored activity already holds the tagged fragment, so it is added only once.
        if (null == fragmentManager.findFragmentByTag(TAG)) {
            // The first fragment is itself a back-stack entry, so a count of one means the user is
            // at the start.
            fragmentManager.beginTransaction().add(R.id.pmsContainer,
                    PortfolioFragment(), TAG).addToBackStack("PortfolioFragment").commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        val backStackEntry = supportFragmentManager.backStackEntryCount
        // Popping the last entry would leave an empty container, so the activity finishes instead.
        if (backStackEntry == 1) {
            finish()
        } else if (backStackEntry > 1) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
}
