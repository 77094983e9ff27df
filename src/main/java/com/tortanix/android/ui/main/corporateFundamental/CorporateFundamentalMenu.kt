/*
 * Hosts CorporateMenuFragment in the marketinfo container of the activity_market_info layout,
 * stored under the tag "MarketInfoFragment". The tag check stops a recreated activity from adding
 * a second copy on top of the restored one.
 */
package com.tortanix.android.ui.main.corporateFundamental

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.R

class CorporateFundamentalMenu : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_info)
        if (supportFragmentManager.findFragmentByTag("MarketInfoFragment") == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.marketinfo,
                    CorporateMenuFragment(),
                    "MarketInfoFragment"
                )
                .commitAllowingStateLoss()
        }
    }
}
