/*
 * Hosts the market info screen: on first creation it puts the menu fragment into the marketinfo
 * container, and on back it pops one fragment entry when more than one is stacked, otherwise
 * deferring to default handling.
 */
package com.tortanix.android.ui.main.market_info

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tortanix.android.R

class MarketInfoActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_info)


        val fragmentManager = supportFragmentManager
        // The tag check stops a recreated activity, whose fragment is restored, from adding a
        // second menu.
        if (fragmentManager.findFragmentByTag("MarketInfoFragment") == null) {
            fragmentManager
                .beginTransaction()
                .replace(R.id.marketinfo, MarketInfoFragment(), "MarketInfoFragment")
                .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount

        if (count == 1) {
            super.onBackPressed()

        } else if (count > 1) {

            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }

    }

}
