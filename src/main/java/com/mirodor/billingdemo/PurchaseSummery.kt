/*
 * Hosts a PurchaseSummaryFragment in flContainer of the activity_login layout, adding it only when
 * this activity's fragment manager holds no fragment under TAG.
 */
package com.mirodor.billingdemo

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tortanix.android.R
import com.tortanix.android.ui.billing.PurchaseSummaryFragment

class PurchaseSummery : AppCompatActivity() {

    val TAG = "PrivilageFragmentOld"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        val fm = supportFragmentManager

        val fragment = fm.findFragmentByTag(TAG);
        // commitAllowingStateLoss lets the add go through without throwing even after state has
        // been saved.
        fragment ?: fm.beginTransaction()
            .add(R.id.flContainer, PurchaseSummaryFragment(), TAG)
            .commitAllowingStateLoss()
    }
}
