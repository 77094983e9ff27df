/*
 * Collects an optional email and a required mobile number, validates them, and sends them to
 * UserProfileViewModel with operation code 2. In onCreate, binds subscribes to the view model's
 * contactInfo before the click listener can send anything. Once a reply carries a non-empty mobile
 * number, the screen opens MainActivity or MarketWatchActivity, depending on the stored
 * default-homepage preference. The view model is resolved from a Kodein container that extends the
 * parent container and imports userProfileKodeinModule.
 */
package com.tortanix.android.ui.main.userProfile

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.android.rhine.base.view.activity.BaseActivity
import com.android.rhine.ext.toast
import com.google.android.material.textfield.TextInputEditText
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.UserContactInfo
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity

import java.util.regex.Pattern

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class UserProfileActivity : BaseActivity() {

    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(userProfileKodeinModule)
    }
    private val mViewModel: UserProfileViewModel by instance()

    override val layoutId: Int = R.layout.activity_user_profile

    /**
     * Read when the activity is constructed, from the "MVMPreferences" file in private mode (0).
     */
    val l_sharedPreferences: SharedPreferences =
        BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", 0)
    val editor = l_sharedPreferences.edit()


    companion object {
        // Starts this screen and finishes the calling activity, so Back does not return to it.
        fun launch(activity: FragmentActivity) = activity.apply {
            startActivity(Intent(this, UserProfileActivity::class.java))
            finish()
        }
    }

    // Mobile numbers rejected as obviously fake
    val restrictedList = arrayOf(
        "1111111111",
        "2222222222",
        "3333333333",
        "4444444444",
        "5555555555",
        "6666666666",
        "7777777777",
        "8888888888",
        "9999999999",
        "0000000000",
        "9090909090",
        "0987654321",
        "0000000000",
        "1234567890"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binds()

        findViewById<Button>(R.id.submitButton).setOnClickListener {
            // Email is optional: it is checked only when non-empty, and an invalid value ends the
            // click before the mobile number is examined.
            if (findViewById<TextInputEditText>(R.id.emailId).text.toString().length != 0) {
                if (!isValidMail(findViewById<TextInputEditText>(R.id.emailId).text.toString())) {
                    toast("Invalid Email ID")
                    return@setOnClickListener
                } else {
                    println("valid email id")
                }
            }
            // Mobile checks run in order: empty, then pattern, then restrictedList. Each failure
            // shows a toast and sends nothing. For example, "9999999999" passes the pattern but is
            // restricted.
            if (findViewById<TextInputEditText>(R.id.mobileNo).text.toString().length == 0) {
                toast("Please input mobile number without country code")
            } else {
                if (!isValidPhone(findViewById<TextInputEditText>(R.id.mobileNo).text.toString())) {
                    toast("Invalid mobile number")
                } else {
                    if (restrictedList.contains(findViewById<TextInputEditText>(R.id.mobileNo).text.toString())) {
                        toast("Invalid mobile number")
                    } else {
                        // The email text is passed as typed, so it may be empty.
                        mViewModel.getUserContactInfo(
                            findViewById<TextInputEditText>(R.id.emailId).text.toString(),
                            findViewById<TextInputEditText>(R.id.mobileNo).text.toString(),
                            2

                        )
                    }
                }
            }
        }
    }

    private fun isValidMail(email: String):Boolean {
        val EMAIL_STRING = "[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})"
        return Pattern.compile(EMAIL_STRING).matcher(email).matches()
    }

    private fun isValidPhone(phoneNo: String):Boolean {
        // Exactly ten digits, starting with 7, 8 or 9. "9876543210" matches; "6123456789" and
        // "+919876543210" do not.
        val phoneNumberPattern = "[7-9][0-9]{9}"
        return Pattern.compile(phoneNumberPattern).matcher(phoneNo).matches()
    }


    private fun binds() {
        mViewModel.contactInfo.observe(this, Observer { userContactInfo ->
            if (userContactInfo.mobileNo != "") {
                try {
                    // When the key is absent, the default "HomePage" applies, so MainActivity
                    // opens.
                    if (l_sharedPreferences.getString(
                            AppConstants.STR_PREF_DEFAULT_HOMEPAGE,
                            "HomePage"
                        ) == "HomePage"
                    ) {
                        MainActivity.launch(this)
                    } else {
                        MarketWatchActivity.launch(this)
                    }
                } catch (e: Exception) {
                    // A failed launch is only printed, and the screen stays open.
                    e.printStackTrace()
                }

            }


        })
    }
}
