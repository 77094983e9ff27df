package com.tortanix.android.ui.login

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tortanix.android.R

/** The launcher: hosts LoginFragment. */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        if (supportFragmentManager.findFragmentByTag(TAG) == null) {
            supportFragmentManager.beginTransaction().add(R.id.flContainer, LoginFragment(), TAG).commit()
        }
    }

    companion object {
        private const val TAG = "LoginFragment"
    }
}
