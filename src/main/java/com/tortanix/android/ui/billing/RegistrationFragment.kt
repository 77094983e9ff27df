/*
 * Runs a registration screen where the mobile number doubles as the user id: the user checks the
 * id, asks for an OTP, then submits the form. onClick validates fields locally and hands each
 * request to mViewModel, whose replies come back as plain strings on its events stream. binds,
 * called once from onViewCreated after the click listeners are set, observes that stream and turns
 * each reply into button states, field errors, toasts or the start of the next activity. The
 * register button starts disabled and is enabled only by an "Updated Sucessfully" reply; an "Error
 * in Update" reply disables it again.
 */
package com.tortanix.android.ui.billing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.utils.Utilities
import com.mirodor.billingdemo.PrivilgeActivity
import java.util.regex.Pattern
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class RegistrationFragment : BaseFragment(), View.OnClickListener {

    override val layoutId: Int
        get() = R.layout.activity_registration
    /**
     * The container extends parentKodein and adds registrationKodeinModule; being lazy, it is only
     * built on first use, which is the first read of mViewModel.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(registrationKodeinModule)
    };
    /**
     * Supplied by the kodein container through the instance() delegate rather than built here; its
     * first read happens in binds.
     */
    val mViewModel: RegistrationViewModel by instance()
    private var isValidOTP = false
    /**
     * Numbers that pass the isValidPhone pattern but are still refused; checkID, registerBtn and
     * sendOTP each test this list after the pattern, so "7777777777", which matches [7-9][0-9]{9},
     * is still rejected with "Invalid mobile number".
     */
    val restrictedList = arrayOf("1111111111",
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var toolbar = view.findViewById<Toolbar>(R.id.toolbar1)
        toolbar.setNavigationIcon(R.drawable.back_button)
        // Hands the back arrow to the host activity's back handling; activity!! throws if the
        // fragment is no longer attached.
        toolbar.setNavigationOnClickListener { v ->
            kotlin.run {
                activity!!.onBackPressed()
            }

        }
        // One listener, this fragment, serves all three views; onClick tells them apart by view
        // id.
        requireView().findViewById<Button>(R.id.registerBtn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.sendOTP).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.checkID).setOnClickListener(this)
        // binds needs requireView() to be valid and observes with viewLifecycleOwner, so it has to
        // run here or later, never before the view exists.
        binds()
    }

    fun binds() {
        requireView().findViewById<Button>(R.id.registerBtn).isEnabled = false
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed;
        // replies are matched by exact text, so spelling and case must agree with what the view
        // model posts.
        mViewModel.events.observe(viewLifecycleOwner, Observer { res: Any? ->
            try {
                if (res.toString().contentEquals("Updated Sucessfully")) {
                    requireView().findViewById<Button>(R.id.registerBtn).isEnabled = true
                } else if (res.toString().contentEquals("Error in Update")) {
                    Toast.makeText(activity!!, "OTP sending Failed. Retry", Toast.LENGTH_SHORT)
                        .show()
                    requireView().findViewById<Button>(R.id.registerBtn).isEnabled = false
                }

                else if (res.toString().contentEquals("Valid OTP")) {
                    // Disabling sendOTP after a valid code stops a new OTP from being requested
                    // before the next screen opens.
                    isValidOTP = true
                    requireView().findViewById<Button>(R.id.sendOTP).isEnabled = false
                    val intent = Intent(context, PrivilgeActivity().javaClass)
                    startActivity(intent)
                } else if (res.toString().contentEquals("Invalid OTP")) {
                    isValidOTP = false
                    // Re-enabling sendOTP lets the user ask for a fresh code after a wrong one.
                    requireView().findViewById<Button>(R.id.sendOTP).isEnabled = true
                    requireView().findViewById<AppCompatEditText>(R.id.OTP).error = "Invalid OTP"
                    Toast.makeText(activity!!, "Invalid OTP", Toast.LENGTH_SHORT).show()
                }
                else {
                    // Server replies are "|"-separated; field 19 holds the message to show
                    val errorlist=Utilities.split(res.toString(), "|")
                    var errorMessageFromServer= Utilities.FindValue(errorlist,19.toString())
                    Toast.makeText(context, errorMessageFromServer, Toast.LENGTH_SHORT).show()
                }
            } catch (ex: Exception) {
                // An exception from parsing, or from requireView once the view is gone, is printed
                // and that reply is dropped; the observer stays registered for later replies.
                println(ex)
            }

        })
    }

    override fun onClick(v: View?) {
        // v!! throws if onClick is ever called with a null view.
        when (v!!.id) {
            R.id.checkID -> {
                val usrId = requireView().findViewById<AppCompatEditText>(R.id.userId)

                // An empty id here shows a toast, while the register path marks the field with an
                // error instead.
                if (usrId.text!!.isEmpty()) {
                    Toast.makeText(
                        context,
                        "User id cannot be empty",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if(isValidPhone(usrId.text.toString())) {
                    if (restrictedList.contains(usrId.text.toString())) {
                        usrId.error = "Invalid mobile number"
                        return
                    }
                    // init() runs before every checkIdAvailability and generateOTP request; the
                    // register path calls validateOTP without it.
                    mViewModel.init()
                    mViewModel.checkIdAvailability(usrId.text.toString())
                }
                else{
                    usrId.error = "Invalid mobile number"
                }
            }

            R.id.registerBtn -> {
                val usrId = requireView().findViewById<AppCompatEditText>(R.id.userId)
                if (usrId.text!!.isEmpty()) {
                    usrId.error = "Required"
                    requireView().findViewById<AppCompatEditText>(R.id.userId).requestFocus()
                    return
                }

                val usrName = requireView().findViewById<AppCompatEditText>(R.id.userName)
                if (usrName.text!!.isEmpty()) {
                    usrName.error = "Required"
                    requireView().findViewById<AppCompatEditText>(R.id.userName).requestFocus()
                    return
                }

                val pwd = requireView().findViewById<AppCompatEditText>(R.id.password)
                // Password and email are optional: each is checked only when non-empty, and an
                // invalid one stops the submit with a field error.
                if(pwd.text.toString().isNotEmpty()) {
                    if (!isValidPassword(pwd.text.toString())) {
                        pwd.error = "Password can contain only letters and numbers"
                        return
                    } else {
                        println("valid password")
                    }
                }

                val email = requireView().findViewById<AppCompatEditText>(R.id.emailId)
                if(email.text.toString().isNotEmpty()){
                    if (!isValidMail(email.text.toString())) {
                        email.error = "Invalid Email1 ID"
                        return
                    } else {
                        println("valid email id")
                    }
                }

                // Reads the userId field again; the phone checks run last, after name, password
                // and email have passed.
                val mobileNumber = requireView().findViewById<AppCompatEditText>(R.id.userId)
                if(isValidPhone(mobileNumber.text.toString())) {

                    if (restrictedList.contains(mobileNumber.text.toString())) {
                        mobileNumber.error = "Invalid mobile number"
                        return
                    }

                }
                else{
                    mobileNumber.error = "Invalid mobile number"
                    return
                }

                val mOTPUserId = requireView().findViewById<AppCompatEditText>(R.id.userId).text.toString()
                val otp = requireView().findViewById<AppCompatEditText>(R.id.OTP)
                // validateOTP only sends the request; its "Valid OTP" or "Invalid OTP" reply
                // reaches binds later, while the code below runs at once.
                mViewModel.validateOTP(mOTPUserId,otp.text.toString())

                val userId = requireView().findViewById<AppCompatEditText>(R.id.userId).text.toString()
                val password = requireView().findViewById<AppCompatEditText>(R.id.password).text.toString()
                val userName = requireView().findViewById<AppCompatEditText>(R.id.userName).text.toString()
                val address = requireView().findViewById<AppCompatEditText>(R.id.address).text.toString()
                val emailId = requireView().findViewById<AppCompatEditText>(R.id.emailId).text.toString()
                val idSafe = requireView().findViewById<AppCompatEditText>(R.id.userId).text.toString()
                val faxno = requireView().findViewById<AppCompatEditText>(R.id.faxno).text.toString()
                // Stored right after the OTP request is sent, before its reply arrives; phoneNo
                // gets the same userId text as userId.
                AppConstants.registrationDetails = RegistrationClass(userId = userId,
                    password = password,
                    username = userName,
                    address = address,
                    emailId = emailId,
                    phoneNo = idSafe,
                    faxNo = faxno
                )

            }

            R.id.sendOTP -> {
                val mobileNumber = requireView().findViewById<AppCompatEditText>(R.id.userId)
                if(isValidPhone(mobileNumber.text.toString())) {

                    if (restrictedList.contains(mobileNumber.text.toString())) {
                        mobileNumber.error = "Invalid mobile number"
                        return
                    }
                    mViewModel.init()
                    // The result of generateOTP arrives later as an event handled in binds, which
                    // toasts on "Error in Update".
                    mViewModel.generateOTP(mobileNumber.text.toString())
                }
                else{
                    mobileNumber.error = "Invalid mobile number"
                }
            }
        }
    }
    private fun isValidMail(email: String): Boolean {
        // Local part is letters, digits, underscore, hyphen or plus, with optional dot-separated
        // segments; after the @ come domain segments and a final dot segment of two or more
        // letters. matches() requires the whole string to fit.
        val EMAIL_STRING = ("[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"

                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})")

        return Pattern.compile(EMAIL_STRING).matcher(email).matches()
    }

    private fun isValidPhone(phoneNo: String): Boolean {
        // Exactly ten digits starting with 7, 8 or 9: "9876543210" passes, "6876543210" fails on
        // the first digit and "987654321" fails on length.
        val PHONE_STRING = ("[7-9][0-9]{9}")
        return Pattern.compile(PHONE_STRING).matcher(phoneNo).matches()
    }

    private fun isValidPassword(password: String): Boolean {
        // Exactly eight characters, each a lowercase letter or digit: "abc12345" passes,
        // "Abc12345" fails on the capital, "abc123456" fails on length.
        val PW_STRING = ("[a-z0-9]{8}")

        return Pattern.compile(PW_STRING).matcher(password).matches()
    }
}
