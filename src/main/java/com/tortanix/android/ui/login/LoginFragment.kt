/*
 * Runs the login screen. It loads saved settings from SharedPreferences into AppConstants, checks
 * the typed credentials, points AppConstants.cInfofeedmain at one of two servers and starts the
 * login through its init call. LoginViewModel streams then drive the flow: the indicator swaps the
 * button for a spinner, a logon response starts a full or incremental profile fetch, and an
 * auto-login event fills the fields and logs in again. When profiles arrive, unified mode opens a
 * home screen directly, while the other mode first loads contact info to choose between the
 * profile form and a home screen. Text from a network update restores the button and shows a
 * message toast.
 */
package com.tortanix.android.ui.login

import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.livedata.toReactiveStream
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity
import com.tortanix.android.ui.main.profile.ProfileList
import com.tortanix.android.ui.main.profile.ProfileViewModel
import com.tortanix.android.ui.main.profile.profileKodeinModule
import com.tortanix.android.ui.main.userProfile.UserProfileActivity
import com.tortanix.android.ui.main.userProfile.UserProfileViewModel
import com.tortanix.android.ui.main.userProfile.userProfileKodeinModule
import com.tortanix.android.utils.NetworkCallListener
import com.tortanix.android.utils.NetworkCallTask
import com.uber.autodispose.AutoDispose

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Of the NetworkCallListener callbacks, only onNetworkCallUpdate does any work; the others are
 * empty.
 */
class LoginFragment : BaseFragment(), NetworkCallListener {
    /**
     * Built lazily on first access, after parentKodein is available; the three imported modules
     * supply the view models that are resolved through by instance() below.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(loginKodeinModule)
        import(profileKodeinModule)
        import(userProfileKodeinModule)
    }

    override val layoutId = R.layout.fragment_login

    /**
     * Opened in private mode (0) when the fragment is constructed; every key read or written in
     * this class lives in this one file.
     */
    val l_sharedPreferences: SharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", 0)
    /**
     * One shared editor serves every write, and each write calls commit, so it is stored
     * synchronously before the next step.
     */
    val editor: SharedPreferences.Editor = l_sharedPreferences.edit()
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var networkCallTask: NetworkCallTask

    val mViewModel: LoginViewModel by instance()
    val mProfileViewModel: ProfileViewModel by instance()
    val mContactInfoModule: UserProfileViewModel by instance()

    lateinit var btnSignIn: ImageButton
    /**
     * Set only when validate accepts a non-empty new password; it is then passed to every init
     * call, including auto-login.
     */
    var newPassword: String? = ""
    var m_strUserId: String = ""
    var m_strPassword: String = ""
    /**
     * 1 is the normal state, and 2 means the change-password panel was opened, which makes the
     * profile observer save newPassword as the stored password.
     */
    var changepwdflag = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        // Stores this instance in a static field so other code can reach the live login fragment.
        MVMConstants.loginFragment = this
        // Registers this fragment as the listener, so the task's callbacks arrive in the
        // onNetworkCall methods below.
        networkCallTask = NetworkCallTask(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        btnSignIn = view.findViewById(R.id.mBtnSignIn)
        AppConstants.mViewModelInstance = mViewModel
        requireView().findViewById<TextView>(R.id.changepwd).paintFlags = requireView().findViewById<TextView>(R.id.changepwd).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Both values must be loaded here, before binds() reads unifiedStatus and before any
        // auto-login event uses strPassword.
        AppConstants.unifiedStatus = l_sharedPreferences.getBoolean("unifiedStatus", false)
        AppConstants.strPassword = l_sharedPreferences.getString("password", "")
        // Only the password field is checked; if it is non-empty, the flag becomes 2, the
        // new-password field is cleared, its input and save row are shown and the link is hidden.
        requireView().findViewById<TextView>(R.id.changepwd).setOnClickListener{
           if(requireView().findViewById<TextInputEditText>(R.id.tvPassword).text.toString() == "")
            {  Toast.makeText(BaseApplication.INSTANCE, "Please enter userid and password first", Toast.LENGTH_SHORT).show()}
           else
           {  changepwdflag = 2
               requireView().findViewById<TextInputEditText>(R.id.tvNewPassword).setText("")
            requireView().findViewById<TextInputLayout>(R.id.textInputLayout4).visibility = View.VISIBLE
             requireView().findViewById<LinearLayout>(R.id.passwordsavebt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.changepwd).visibility = View.GONE}
        }
        // Each toggle is saved as unifiedStatus, which is the value read back into AppConstants on
        // the next start.
        requireView().findViewById<Chip>(R.id.checkBox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                AppConstants.bUnified = true;
                editor.putBoolean("unifiedStatus", true).commit()
            } else {
                AppConstants.bUnified = false;
                editor.putBoolean("unifiedStatus", false).commit()
            }
        }
        btnSignIn.setOnClickListener { sendLoginRequest() }

        binds()
    }

    /**
     * Sets the chip to match the saved unified state; if this changes the chip, the listener above
     * also runs and saves the same value again.
     */
    private fun binds() {
        if (AppConstants.unifiedStatus) {
            requireView().findViewById<Chip>(R.id.checkBox).isChecked = true
            AppConstants.bUnified = true
        } else {
            requireView().findViewById<Chip>(R.id.checkBox).isChecked = false
            AppConstants.bUnified = false
        }

        // Defaults when a key is missing: auto-login on, 5 scrips per page, orientation 2, all
        // four index panels shown and font size 16.
        AppConstants.bAutologin = l_sharedPreferences.getBoolean("auto_login", true)
        AppConstants.strUserId = l_sharedPreferences.getString("username", "")
        AppConstants.iNoOfScripsPerPageInMW = l_sharedPreferences.getInt("SCRIPPERPAGE", 5)
        AppConstants.iOrientation = l_sharedPreferences.getInt("ORIENTATION", 2)

        AppConstants.bShowBSEIndexSettings = l_sharedPreferences.getBoolean("BSEINDEX", true)
        AppConstants.bShowNSEIndexSettings = l_sharedPreferences.getBoolean("NSEINDEX", true)
        AppConstants.bShowMCXIndexSettings = l_sharedPreferences.getBoolean("MCXINDEX", true)
        AppConstants.bShowMCXSXIndexSettings = l_sharedPreferences.getBoolean("MCXSXINDEX", true)
        AppConstants.MARKETWATCH_FONT_SIZE = l_sharedPreferences.getInt("FONTSIZE", 16)

        // Reacts only to true; the button is shown again and the spinner hidden only by
        // onNetworkCallUpdate.
        mViewModel.loginIndicatorVisible.toReactiveStream()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { isVisible ->
                if (isVisible) {
                    btnSignIn.visibility = View.GONE
                    requireView().findViewById<ProgressBar>(R.id.login_progress).visibility = View.VISIBLE
                }
            }

        // The response payload is not used; it only triggers the profile fetch.
        mViewModel.logonResponse.toReactiveStream()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { logonResponse ->
                val calendar = Calendar.getInstance()
                // Calendar.MONTH counts from 0, so March (2) becomes 3 in the default d/M/yyyy
                // text, which is today's date when no download time is saved.
                val m = calendar.get(Calendar.MONTH) + 1
                val lastDownloadTime = l_sharedPreferences.getString(
                    "lastProfileDownloadedTime",
                    "" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + m + "/" + calendar.get(Calendar.YEAR)
                )
                try {
                    // 0 is the default and is also the value that asks for a full fetch.
                    val size = l_sharedPreferences.getInt("maxProfileUpdatedTime", 0)
                    processForFetchProfile(lastDownloadTime, size)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


        // Fills both fields from AppConstants, then logs in without validate(), and only when both
        // values are non-empty and the auto_login preference (default true) is set.
        mViewModel.autoLogin.toReactiveStream()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { autoLoginEvent ->
                requireView().findViewById<TextInputEditText>(R.id.tvUsername).setText(AppConstants.strUserId, TextView.BufferType.EDITABLE)
                requireView().findViewById<TextInputEditText>(R.id.tvPassword).setText(AppConstants.strPassword, TextView.BufferType.EDITABLE)
                val autologin = l_sharedPreferences.getBoolean("auto_login", true)
                if (AppConstants.strUserId.length != 0 && AppConstants.strPassword.length != 0 && autologin) {
                    setIPAndPort(AppConstants.bUnified)
                    AppConstants.cInfofeedmain.init(requireView().findViewById<TextInputEditText>(R.id.tvUsername).text.toString(), requireView().findViewById<TextInputEditText>(R.id.tvPassword).text.toString(), newPassword)
                }
            }

        // Tied to the fragment's lifecycle, so profile results arriving after it is destroyed are
        // not delivered.
        mProfileViewModel.profileList.observe(this, Observer {

            // Saving the accepted new password keeps the strPassword loaded on the next start
            // equal to the password that now works.
            if(changepwdflag == 2 && !newPassword.isNullOrEmpty()) { requireView().findViewById<TextInputEditText>(R.id.tvPassword).setText(newPassword)
                editor.putString("password", newPassword).commit()
            }
            if (!AppConstants.bUnified)
                mContactInfoModule.getUserContactInfo("", "", 1)
            else {
                try {
                    // A missing preference counts as "HomePage", which opens MainActivity; any
                    // other value opens MarketWatchActivity.
                    if (l_sharedPreferences.getString(AppConstants.STR_PREF_DEFAULT_HOMEPAGE, "HomePage") == "HomePage")
                        MainActivity.launch(activity!!)
                    else
                        MarketWatchActivity.launch(activity!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        mContactInfoModule.contactInfo.observe(this, Observer {
            print(it)
            // An empty mobile number sends the user to UserProfileActivity to complete the
            // profile; any other value goes to the chosen home screen.
            if (it.mobileNo != "") {
                try {
                    if (l_sharedPreferences.getString(AppConstants.STR_PREF_DEFAULT_HOMEPAGE, "HomePage") == "HomePage")
                        MainActivity.launch(activity!!)
                    else
                        MarketWatchActivity.launch(activity!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else
                UserProfileActivity.launch(activity!!)
        })

        // Saves auto_login on each toggle, which both binds() and the auto-login handler read.
        requireView().findViewById<Chip>(R.id.autoLogin).setOnCheckedChangeListener{ _, isChecked ->
            AppConstants.bAutologin = isChecked
            if (isChecked) {
                editor.putBoolean("auto_login", true).commit()
            } else {
                editor.putBoolean("auto_login", false).commit()
            }
        }

    }



    /**
     * Compares dates only to the day. For example, a last download on day 4 and today on day 5
     * gives before() true and a full fetch (0). The same day at 9:30 gives an incremental fetch
     * with profileUpdatedTime. At 8:15 the minute test (<= 15) still forces a full fetch. The
     * single-digit d/M/yyyy strings still parse with the dd/MM/yyyy pattern.
     */
    private fun processForFetchProfile(lastDownloadTime: String?, profileUpdatedTime: Int) {
        if (lastDownloadTime == null) {
            mProfileViewModel.fetchProfileData(0)
        } else {
            val calendar = Calendar.getInstance()
            val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

            val checkTime = "" +
                    calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR)
            try {
                val startDate = simpleDateFormat.parse(checkTime)
                val endDate = simpleDateFormat.parse(lastDownloadTime)

                // Full download if the last one was before today or it is between 8:00 and 8:15
                if (endDate.before(startDate) ||
                    (calendar.get(Calendar.HOUR_OF_DAY) == 8 && calendar.get(Calendar.MINUTE) <= 15)
                ) {
                    mProfileViewModel.fetchProfileData(0)
                } else {
                    mProfileViewModel.fetchProfileData(profileUpdatedTime)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Set on every path, including after a parse failure.
        AppConstants.callingActivity = "FETCH_PROFILES"
    }

    /**
     * validate() fills m_strUserId and m_strPassword, and the server must be chosen before init
     * sends the login.
     */
    private fun sendLoginRequest() {
        if (validate()) {
            setIPAndPort(AppConstants.bUnified)
            AppConstants.cInfofeedmain.init(m_strUserId, m_strPassword, newPassword)
        }
    }

    /**
     * Unified mode sets iUnified to "2" and the port 443 host; otherwise it sets "1" and port
     * 7778. An exception is only printed, and the caller still runs init.
     */
    private fun setIPAndPort(f_bUnified: Boolean) {
        try {
            if (f_bUnified) {
                AppConstants.iUnified = "2"
                AppConstants.cInfofeedmain.setServerIPPort("unified.feed.example", 443)
            } else {
                AppConstants.iUnified = "1"
                AppConstants.cInfofeedmain.setServerIPPort("standard.feed.example", 7778)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks run in order: user ID, password, then the optional new password. For example, a new
     * password of "abc12" (5 chars) is rejected, and one equal to the current password is
     * rejected. An empty new-password field leaves newPassword at whatever value it already held.
     */
    private fun validate(): Boolean {
        m_strUserId = requireView().findViewById<TextInputEditText>(R.id.tvUsername).text.toString()
        m_strPassword = requireView().findViewById<TextInputEditText>(R.id.tvPassword).text.toString()
        val newpassword = requireView().findViewById<TextInputEditText>(R.id.tvNewPassword).text.toString()

        if (m_strUserId.isEmpty()) {
            Toast.makeText(BaseApplication.INSTANCE, "Please type User ID", Toast.LENGTH_SHORT).show()
            return false
        } else if (m_strPassword.isEmpty()) {
            Toast.makeText(BaseApplication.INSTANCE, "Please type Password", Toast.LENGTH_SHORT).show()
            return false
        } else if (newpassword.isNotEmpty()) {
            if (newpassword.length < 6) {
                Toast.makeText(BaseApplication.INSTANCE, "New Password should be >=6 chars", Toast.LENGTH_SHORT).show()
                return false
            } else if (m_strPassword == newpassword) {
                Toast.makeText(BaseApplication.INSTANCE, "Type different New Password", Toast.LENGTH_SHORT).show()
                return false
            } else {
                newPassword = newpassword
                return true
            }
        }

        return true
    }

    override fun onNetworkCallStart() {}

    override fun onNetworkCallComplete(msg: Message) {}

    override fun onNetworkCallCancel() {}

    /**
     * A non-empty message reverses what the loginIndicatorVisible handler did; trim removes
     * leading and trailing spaces and control characters.
     */
    override fun onNetworkCallUpdate(updateMsg: String) {
        if (updateMsg.isNotEmpty()) {
            btnSignIn.visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.login_progress).visibility = View.GONE
            showToastMessage(updateMsg.trim { it <= ' ' })
        }
    }

    // Shows the custom message panel as a toast on the main thread
    fun showToastMessage(f_strAlertMsg: String) {
        try {
            // Posting to the main looper lets this be called from any thread; the try only covers
            // building and posting the runnable, not the later inflate and show.
            val runnable = Runnable {
                val layout: View = ProfileList.inflateView(R.layout.incoming_message_panel)
                val image: ImageView = layout.findViewById<View>(R.id.image_icon) as ImageView
                // The panel's icon is hidden, so only the message text appears.
                image.visibility = View.GONE
                val text: TextView = layout.findViewById<View>(R.id.message) as TextView
                text.text = f_strAlertMsg.trim { it <= ' ' }
                val toast =
                    Toast(AppConstants.appContext)
                toast.view = layout
                toast.duration = Toast.LENGTH_SHORT
                toast.show()
            }

            Handler(Looper.getMainLooper()).post(runnable)
        } catch (e: Exception) {
            val strError: String = e.toString()
            println(strError)
        }
    }
}
