/*
 * Screen that hosts the ticker TV fragment in its container and chooses what the back button does
 * from the fragment back stack.
 */
package com.tortanix.android.ui.main.tickertv

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tortanix.android.R

class TickerTvActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticker_tv)

        // The tag lookup stops a second fragment from being added when the activity is recreated
        // and the fragment manager has already restored one.
        if (supportFragmentManager.findFragmentByTag("TickertvFragment") == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.ticker_tv,
                TickertvFragment(),
                "TickertvFragment"
            )
                .commitAllowingStateLoss()
        }
    }

    /**
     * The first fragment is not added to the back stack, so with it alone the count is zero and
     * the default handling runs. A count of one finishes the screen instead of popping to an empty
     * container.
     */
    override fun onBackPressed() {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        when {
            backStackEntryCount == 1 -> {
                finish()
            }
            backStackEntryCount > 1 -> {
                supportFragmentManager.popBackStack()
            }
            else -> {
                super.onBackPressed()
            }
        }
    }
}
