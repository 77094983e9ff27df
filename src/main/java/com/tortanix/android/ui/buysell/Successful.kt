package com.tortanix.android.ui.buysell

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

/**
 * Result page shown after a buy or sell order is placed. The callers pass the scrip description
 * as "scrip" and "instrumentName", and the page it was opened from as "PageName"; Back returns
 * there.
 */
class Successful : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scripName = intent.getStringExtra("instrumentName") ?: intent.getStringExtra("scrip") ?: ""
        val message = TextView(this)
        message.gravity = Gravity.CENTER
        message.text = "Order placed successfully\n" + scripName.replace("*", " ")
        setContentView(message)
    }
}
