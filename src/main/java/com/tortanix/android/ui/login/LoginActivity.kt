/*
 * Shows the login screen by placing LoginFragment in flContainer, and sends the sign-up link to
 * RegistrationActivity; that link is wired in onStart rather than onCreate.
 */
package com.tortanix.android.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.mirodor.billingdemo.RegistrationActivity
import com.tortanix.android.R

/** The launcher: hosts LoginFragment; its "Sign up" link opens the sign-up. */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // After a configuration change the restored fragment is found by its tag, so a second copy
        // is not added.
        if (supportFragmentManager.findFragmentByTag(TAG) == null) {
            supportFragmentManager.beginTransaction().add(R.id.flContainer, LoginFragment(), TAG).commit()
        }
    }

    /** LoginFragment's view exists from here on. */
    override fun onStart() {
        super.onStart()
        findViewById<View>(R.id.signUp).setOnClickListener {
            startActivity(Intent(this, RegistrationActivity::class.java))
        }
    }

    companion object {
        private const val TAG = "LoginFragment"
    }
}
