/*
 * Hosts a PrivilageFragment inside flContainer of the activity_login layout.
 */
package com.mirodor.billingdemo

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tortanix.android.R
import com.tortanix.android.ui.billing.PrivilageFragment

class PrivilgeActivity : AppCompatActivity() {
    val TAG = "PrivilageFragmentOld"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        val fm = supportFragmentManager

        // A recreated activity gets the tagged fragment back from the fragment manager, so adding
        // only when none is found avoids a duplicate.
        val fragment = fm.findFragmentByTag(TAG);
        fragment ?: fm.beginTransaction()
            .add(R.id.flContainer, PrivilageFragment(), TAG)
            .commitAllowingStateLoss()
    }
}
