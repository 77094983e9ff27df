/*
 * Hosts a `ScanListFragment` and forwards the intent's name, data, count and instrument extras to
 * it as arguments. It sets the toolbar title and back icon. It routes back presses through the
 * fragment back stack, finishing the activity once that stack is empty.
 */
package com.tortanix.android.ui.main.scans

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.tortanix.android.R

class ScanDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_detail)

        val strOptions = intent.getStringExtra("name")
        val bIsSchemeName = intent.getStringExtra("data")
        val strCount = intent.getStringExtra("count")
        // Defaults to 1 when the intent carries no instrument id.
        val iInstrumentId = intent.getIntExtra("instrumentId", 1)
        val strInstrumentName = intent.getStringExtra("instrumentName")

        // A fresh activity starts with an empty back stack, so the title is normally `strOptions`.
        // "Details" shows only when a restored back stack already holds more than one entry.
        if (supportFragmentManager.backStackEntryCount > 1) {
            findViewById<Toolbar>(R.id.toolbar).title = "Details"
        } else {
            findViewById<Toolbar>(R.id.toolbar).title = strOptions
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_button)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener({ view -> onBackPressed(); })

        val fragment = ScanListFragment()
        var bundle = Bundle()
        bundle.putString("name", strOptions)
        bundle.putString("data", bIsSchemeName)
        bundle.putString("count", strCount)
        bundle.putInt("instrumentId", iInstrumentId)
        bundle.putString("instrumentName", strInstrumentName)
        fragment.arguments = bundle
        // On recreation, the fragment manager restores the tagged fragment itself, so this check
        // stops a second copy from being stacked on top.
        if (supportFragmentManager.findFragmentByTag("ScanListFragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flmainScreen, fragment, "ScanListFragment").commit()
        }
    }

    /**
     * Each back press pops one fragment entry. With no entries left, the activity finishes.
     */
    override fun onBackPressed() {
        var nCount = supportFragmentManager.backStackEntryCount
        when {
            nCount == 0 -> finish()
            nCount >= 1 -> supportFragmentManager.popBackStack()
            else -> super.onBackPressed()
        }
    }
}
