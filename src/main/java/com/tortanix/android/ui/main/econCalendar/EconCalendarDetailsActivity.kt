/*
 * Hosts the detail screen for one economic calendar event. It copies seven string extras from the
 * launching intent into the arguments of an EconCalendarDetailsFragment, then places that fragment
 * in R.id.econ_details under a fixed tag. A back press pops the fragment back stack when it holds
 * more than one entry, finishes the activity when it holds exactly one, and otherwise falls
 * through to the default behavior.
 */
package com.tortanix.android.ui.main.econCalendar

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.R

class EconCalendarDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_econ_calendar_detail)
        // A missing extra comes back as null and is passed on as null; the keys must match the
        // ones the fragment reads.
        val caption = intent.getStringExtra("caption")
        val forecastValue = intent.getStringExtra("forecastValue")
        val previousValue = intent.getStringExtra("previousValue")
        val actualValue = intent.getStringExtra("actualValue")
        val releaseDate = intent.getStringExtra("releaseDate")
        val country = intent.getStringExtra("country")
        val eventId = intent.getStringExtra("eventId")

        val econCalendarDetailsFragment = EconCalendarDetailsFragment()

        val bundle = Bundle()
        bundle.putString("caption", caption)
        bundle.putString("forecastValue", forecastValue)
        bundle.putString("previousValue", previousValue)
        bundle.putString("actualValue", actualValue)
        bundle.putString("releaseDate", releaseDate)
        bundle.putString("country", country)
        bundle.putString("eventId",eventId)
        econCalendarDetailsFragment.arguments = bundle

        supportFragmentManager.apply {
            val targetFragment = findFragmentByTag("EconCalendarDetailsFragment")
            // On recreation the fragment manager restores the tagged fragment, so this check keeps
            // a second copy from being added and the freshly built one is dropped.
            if (targetFragment == null) {
                beginTransaction()
                    .replace(
                        R.id.econ_details,
                        econCalendarDetailsFragment,
                        "EconCalendarDetailsFragment"
                    )
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onBackPressed() {
        supportFragmentManager.apply {
            when {
                backStackEntryCount == 1 -> finish()
                backStackEntryCount > 1 -> popBackStack()
                else -> super.onBackPressed()
            }
        }
    }
}
