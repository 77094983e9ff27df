/*
 * Opens the activity_login layout and places a RegistrationFragment in flContainer under the tag
 * held in TAG.
 */
package com.mirodor.billingdemo

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tortanix.android.R
import com.tortanix.android.ui.billing.RegistrationFragment

class RegistrationActivity : AppCompatActivity() {

    private val TAG = "RegistrationFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        val fm = supportFragmentManager

        // On recreation the fragment manager restores the tagged fragment, so a new one is added
        // only when the lookup finds none.
        val fragment = fm.findFragmentByTag(TAG);
        fragment ?: fm.beginTransaction()
                .add(R.id.flContainer, RegistrationFragment(), TAG)
                .commitAllowingStateLoss()
    }
}
