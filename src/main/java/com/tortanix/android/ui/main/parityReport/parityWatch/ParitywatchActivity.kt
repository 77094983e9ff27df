package com.tortanix.android.ui.main.parityReport.parityWatch

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tortanix.android.R

class ParitywatchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parity_watch)
        // ParityWatch needs its "menu" argument. The tag check keeps a recreated activity, whose
        // fragment is restored from saved state, from adding a second ParityWatch.
        if (supportFragmentManager.findFragmentByTag("ParityWatch") == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.marketinfo, ParityWatch().apply { arguments = Bundle().apply { putString("menu", "MarketInfo") } }, "ParityWatch").commitAllowingStateLoss()
        }
    }
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount
        // With no back-stack entry, only the initial screen remains, so the activity
        // finishes instead.
        if (count == 0) {
            finish()
        } else if (count >= 1) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
}
