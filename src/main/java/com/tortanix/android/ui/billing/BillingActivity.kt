/*
 * Shows BillingFragment in the flContainer of the activity_login layout.
 */
package com.tortanix.android.ui.billing

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.R

class BillingActivity : AppCompatActivity() {
    var TAG = "BillingFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The tag check stops a recreated activity, whose restored fragment already exists, from
        // adding a second one; commitAllowingStateLoss avoids an exception after state is saved.
        if (supportFragmentManager.findFragmentByTag(TAG) == null) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.flContainer,
                    BillingFragment(),
                    TAG
                )
                .commitAllowingStateLoss()
        }
    }
}
