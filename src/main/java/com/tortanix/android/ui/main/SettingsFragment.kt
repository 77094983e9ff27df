/*
 * Shows and edits the market-watch display settings and push-notification choices, keeping them in
 * the private "MVMPreferences" SharedPreferences file and copying several into AppConstants
 * fields. onViewCreated calls binds, which looks up the widgets, fills them through loadSettings,
 * registers this fragment as the click and checked-change listener, and starts observing the
 * profile list; setNotificationPref then runs. Radio clicks only update in-memory strings and an
 * index, which saveSettings validates and commits together. Notification checkboxes, by contrast,
 * commit their flags and change topic subscriptions the moment they change. The sync controls
 * clear stored profiles and refetch them through ProfileViewModel, and each profile list emission
 * leads to deleteExpiredScrips.
 */
package com.tortanix.android.ui.main

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.IndexClass
import com.tortanix.android.ui.main.addscrip.ListViewAdapter
import com.tortanix.android.ui.main.profile.ProfileViewModel
import com.tortanix.android.ui.main.profile.profileKodeinModule

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * The fragment is its own CompoundButton and View listener, so onCheckedChanged and onClick
 * dispatch on the view id; a new widget wired to this must get a matching branch in the `when`, or
 * its events do nothing.
 */
class SettingsFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    lateinit var  rgScrolling:RadioGroup
    lateinit var rbVScrolling:RadioButton
    lateinit var rbPaging:RadioButton
    lateinit var rbHScrolling:RadioButton
    lateinit var  rgColor:RadioGroup
    lateinit var rbBlack:RadioButton
    lateinit var rbWhite:RadioButton
    lateinit var  rgDefultScreen:RadioGroup
    lateinit var rbSelectedHomeScreen:RadioButton
    lateinit var rbHomePage:RadioButton
    lateinit var rbMarketWatch:RadioButton
    lateinit var  txtNoOfScrip:EditText
    lateinit var  chkbxShowBSE: CheckBox
    lateinit var chkbxShowNSE:CheckBox
    lateinit var chkbxShowMCX:CheckBox
    lateinit var chkbxNotificationsSettings:CheckBox
    lateinit var notifications_options:LinearLayout
    lateinit var chkbxOptionsEquity:CheckBox
    lateinit var chkbxOptionsCommodity:CheckBox
    lateinit var chkbxOptionsEcom:CheckBox
    lateinit var chkbxOptionsNews:CheckBox
    lateinit var btnOrientation: Button
    lateinit var mainHeaderHide: RadioButton
    lateinit var mainHeaderShow: RadioButton
    lateinit var headerhide: RadioButton
    lateinit var headershow: RadioButton
    lateinit var btnReset: Button
    lateinit var btnSave:Button
    lateinit var tv_NoOfScrip:TextView
    lateinit var sync_img:ImageView
    lateinit var syncProfiles:TextView
    /**
     * Holds "Black" or "White", as set by loadSettings or a color radio click, until saveSettings
     * stores it under "COLOR"; it is lateinit, so loadSettings must run before saveSettings reads
     * it.
     */
    lateinit var l_selectedColor:String
    /**
     * Holds "Paging", "VScrolling" or "HScrolling" until saveSettings stores it under "THEME"; it
     * is set first by loadSettings and then by the scrolling radio clicks.
     */
    lateinit var l_nSelectedTheme:String
    /**
     * Holds "hide" or "show" for the market-watch header, stored under AppConstants.mwHeaderHide.
     */
    lateinit var hideShow:String
    /**
     * Holds "hide" or "show" for the main header, stored under AppConstants.mainHeaderShowHide.
     */
    lateinit var mainHideShow:String
    /**
     * Index into l_strOrientation, kept in 0..3, which saveSettings stores as "ORIENTATION"; 3 is
     * the "Custom" entry.
     */
    internal var m_nOrientationIndex = 0
    /**
     * Makes deleteExpiredScrips send its request at most once per fragment instance, even though
     * the profile list observer can fire many times.
     */
    var bRequestSent:Boolean = false
    /**
     * Row order matters: the stored "ORIENTATION" value is used directly as an index into this
     * array, and the dialog treats row 3 ("Custom") specially.
     */
    var l_strOrientation = arrayOf<String>("Std BP AP LTP BQ AQ LUT","Cust1 High Low LTP Open NtChg LUT","Cust2 BP AP LTP High Low NtChg","Custom"
    )

    /**
     * Resolved when the fragment is constructed, so BaseApplication.INSTANCE must already be set
     * by then.
     */
    val l_sharedPreferences: SharedPreferences =
        BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)

    /**
     * A single editor is reused by every method here; each commit writes all values put on it
     * since the previous commit.
     */
    val editor = l_sharedPreferences.edit()
    /**
     * Topic names passed to FirebaseMessaging subscribe and unsubscribe calls. The "ecom" checkbox
     * maps to the ECON topic.
     */
    private val EQUITY = "equity"
    private val COMMODITY = "commodity"
    private val ECON = "econ"
    private val NEWS = "news"

    /**
     * Built lazily from the parent container plus the main and profile modules, so the
     * ProfileViewModel binding below can be resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mainKodeinModule)
        import(profileKodeinModule)
    }


    /**
     * Resolved from the kodein above on first access.
     */
    private val mViewModel: ProfileViewModel by instance()

    /**
     * Layout resource supplied to BaseFragment through this override.
     */
    override val layoutId: Int = R.layout.settings

    /**
     * binds must run before setNotificationPref, because setNotificationPref reads
     * chkbxOptionsEquity, which is lateinit and only assigned in binds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binds()
        setNotificationPref()

    }

    /**
     * Views are looked up through requireView(), so this method can only run after the view
     * exists, as it does from onViewCreated.
     */
    fun binds() {
        txtNoOfScrip = requireView().findViewById(R.id.settings_scripsnumber_txtfld)
        tv_NoOfScrip = requireView().findViewById(R.id.settings_scripsnumber_tvfld)
        btnOrientation = requireView().findViewById(R.id.settings_btnorientation)
        sync_img=requireView().findViewById(R.id.sync_img)
        // A provisional label; loadSettings replaces it with the stored orientation, which
        // defaults to index 2 as well.
        btnOrientation.setText(l_strOrientation[2])

        btnReset = requireView().findViewById(R.id.settings_btnreset)

        syncProfiles=requireView().findViewById(R.id.download_profiles)
        rgScrolling = requireView().findViewById(R.id.settings_theme_options)
        rbVScrolling = requireView().findViewById(R.id.settings_vscrolling)
        rbPaging = requireView().findViewById(R.id.settings_paging)
        rbHScrolling = requireView().findViewById(R.id.settings_hscrolling)
        rgColor = requireView().findViewById(R.id.settings_color_theme)
        rbBlack = requireView().findViewById(R.id.settings_black)
        rbWhite = requireView().findViewById(R.id.settings_white)

        rgDefultScreen = requireView().findViewById(R.id.default_HomeScreen)
        rbHomePage = requireView().findViewById(R.id.home_Page)
        rbMarketWatch = requireView().findViewById(R.id.home_MarketWatch)

        chkbxShowBSE = requireView().findViewById(R.id.settings_bse_index)
        chkbxShowNSE = requireView().findViewById(R.id.settings_nse_index)
        chkbxShowMCX = requireView().findViewById(R.id.settings_mcx_index)

        chkbxNotificationsSettings = requireView().findViewById(R.id.notifications_settings)
        notifications_options = requireView().findViewById(R.id.notifications_optionsmenu)
        chkbxOptionsEquity = requireView().findViewById(R.id.options_equity)
        chkbxOptionsCommodity = requireView().findViewById(R.id.options_commodity)
        chkbxOptionsEcom = requireView().findViewById(R.id.options_ecom)
        chkbxOptionsNews = requireView().findViewById(R.id.options_news)
        btnSave = requireView().findViewById(R.id.settings_btnsave)

        headerhide = requireView().findViewById(R.id.headerhide)
        headershow = requireView().findViewById(R.id.headershow)

        mainHeaderHide = requireView().findViewById(R.id.mainHeaderhide)
        mainHeaderShow = requireView().findViewById(R.id.mainHeadershow)

        // This is read before loadSettings runs, so it is the button the layout itself checks.
        val intSelectedId = rgDefultScreen.checkedRadioButtonId
        rbSelectedHomeScreen = requireView().findViewById(intSelectedId)


        // Runs after every lookup it needs and before any listener is attached, so the setChecked
        // calls made while loading do not reach onCheckedChanged and cause no commits or topic
        // changes.
        loadSettings()

        chkbxNotificationsSettings.setOnCheckedChangeListener(this)
        chkbxOptionsEquity.setOnCheckedChangeListener(this)
        chkbxOptionsCommodity.setOnCheckedChangeListener(this)
        chkbxOptionsEcom.setOnCheckedChangeListener(this)
        chkbxOptionsNews.setOnCheckedChangeListener(this)


        // Equity and commodity start disabled and are enabled only if the exchange list below
        // names a matching exchange; the econ and news boxes stay enabled.
        chkbxOptionsEquity.isEnabled = false
        chkbxOptionsCommodity.isEnabled = false

        rbVScrolling.setOnClickListener(this)
        rbHScrolling.setOnClickListener(this)
        rbPaging.setOnClickListener(this)
        rbBlack.setOnClickListener(this)
        rbWhite.setOnClickListener(this)
        btnOrientation.setOnClickListener(this)
        btnSave.setOnClickListener(this)
        btnReset.setOnClickListener(this)
        headerhide.setOnClickListener(this)
        headershow.setOnClickListener(this)
        mainHeaderHide.setOnClickListener(this)
        mainHeaderShow.setOnClickListener(this)
        syncProfiles.setOnClickListener(this)
        sync_img.setOnClickListener(this)


        // Enables equity for "BSE" or "NSE" and commodity for "MCX", using exact, case-sensitive
        // matches. For example, a list of just "NSE" enables equity and leaves commodity disabled,
        // and an empty list leaves both disabled.
        var dynamicList = AppConstants.dynamicList
        val exchangeName = dynamicList.getExchangeNameList()
        for (i in exchangeName.indices) {
            if (exchangeName.get(i) == "BSE") {
                chkbxOptionsEquity.isEnabled = true
            }

            if (exchangeName.get(i) == "NSE") {
                chkbxOptionsEquity.isEnabled = true
            }

            if (exchangeName.get(i) == "MCX") {
                chkbxOptionsCommodity.isEnabled = true
            }

        }

        //delete expired profiles

        mViewModel.profileList.observe(this, Observer<String> { response ->
            println(response)

            // Called on every emission, but bRequestSent lets only the first one send a request.
            deleteExpiredScrips()

        })

    }


    /**
     * Example: profile names A and B with ids 11 and 12 build "11$12$", which is trimmed to
     * "11$12" and sent. An empty profile list yields "" and sends nothing. bRequestSent is set
     * before the work starts, so an exception later on is printed and swallowed, and no retry
     * happens from this fragment.
     */
    fun deleteExpiredScrips(){
        //sends the ids of all profiles in the profile list, joined by "$", for deletion

        try{
            if(!bRequestSent){
                bRequestSent = true
                var expiredprofileslist = AppConstants.profilelist

                var expiredprofileslist1 = expiredprofileslist.getProfileNames()
                val buffer = StringBuffer()
                for (i in expiredprofileslist1.indices) {
                    // Each id is looked up again by name through getIdFromName.
                    buffer.append(AppConstants.profilelist.getIdFromName(expiredprofileslist1[i]))
                    buffer.append("$")

                }

                var profileID = buffer.toString()
                // Drops only the final separator, so the ids are joined with exactly one "$"
                // between each pair.
                if (profileID.endsWith("$")) {
                    profileID = profileID.substring(0, profileID.length-1)
                }

                if (profileID != "") {
                    // The tag is set before the request goes out, so code reading
                    // AppConstants.callingActivity later sees "DELETE_EXPIRED_PROFILE".
                    AppConstants.callingActivity = "DELETE_EXPIRED_PROFILE"
                    mViewModel.sendDeleteExpiredProfileRequest(profileID)

                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Runs for user taps and for programmatic setChecked calls made after binds attached the
     * listeners. The master box commits "notifications" at once. Unchecking it hides the options
     * and unchecks each checked category; each of those setChecked(false) calls re-enters this
     * method through the category branch, which commits notification_settings_flag and
     * unsubscribes, before the explicit unsubscribe that follows.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(buttonView.getId()){
            R.id.notifications_settings -> {

                editor.putBoolean("notifications", buttonView.isChecked).commit()
                if(buttonView.isChecked){
                    // The box already holds this state, and CompoundButton only notifies on an
                    // actual change, so this does not recurse.
                    chkbxNotificationsSettings.setChecked(true);
                    notifications_options.setVisibility(View.VISIBLE);
                }else{
                    chkbxNotificationsSettings.setChecked(false);
                    notifications_options.setVisibility(View.GONE);
                    if (chkbxOptionsEquity.isChecked()) {
                        chkbxOptionsEquity.setChecked(false);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(EQUITY)
                            .addOnCompleteListener { }
                    }
                    if (chkbxOptionsCommodity.isChecked()) {
                        chkbxOptionsCommodity.setChecked(false);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(COMMODITY)
                            .addOnCompleteListener { }
                    }
                    if (chkbxOptionsEcom.isChecked()) {
                        chkbxOptionsEcom.setChecked(false);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(ECON)
                            .addOnCompleteListener { }
                    }
                    if (chkbxOptionsNews.isChecked()) {
                        chkbxOptionsNews.setChecked(false);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(NEWS).addOnCompleteListener { }
                    }
                }

            }

            R.id.options_equity -> {
                // Setting this flag makes later loadSettings calls restore the stored category
                // choices instead of applying first-run defaults. The per-category booleans
                // themselves are stored only by saveSettings.
                editor.putBoolean("notification_settings_flag", true).commit()
                if (chkbxOptionsEquity.isChecked) {
                    // The completion listener is empty, so the outcome of the subscription is not
                    // examined.
                    FirebaseMessaging.getInstance().subscribeToTopic(EQUITY)
                        .addOnCompleteListener { }
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(EQUITY)
                        .addOnCompleteListener { }
                }

            }

            R.id.options_commodity -> {
                editor.putBoolean("notification_settings_flag", true).commit()
                if (chkbxOptionsCommodity.isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic(COMMODITY)
                        .addOnCompleteListener { }
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(COMMODITY)
                        .addOnCompleteListener { }
                }

            }

            // The "ecom" checkbox uses the ECON topic here and the "ecom" preference key in
            // saveSettings and loadSettings.
            R.id.options_ecom -> {
                editor.putBoolean("notification_settings_flag", true).commit()
                if (chkbxOptionsEcom.isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic(ECON)
                        .addOnCompleteListener { }
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(ECON)
                        .addOnCompleteListener { }
                }

            }

            // The news checkbox is stored under the "tickerlogo_reg" key by saveSettings and
            // loadSettings.
            R.id.options_news -> {
                editor.putBoolean("notification_settings_flag", true).commit()
                if (chkbxOptionsNews.isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic(NEWS)
                        .addOnCompleteListener { }
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(NEWS)
                        .addOnCompleteListener { }
                }
            }
        }
    }

    /**
     * Radio clicks here only change in-memory values and field visibility; nothing reaches storage
     * until saveSettings runs from the save button.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.settings_btnreset->{
                resetSettings()
            }
            R.id.settings_btnorientation->{
                val context = requireContext()

                val builder = AlertDialog.Builder(context)
                builder.setTitle("Select")

                // which is the tapped row, 0..3. Row 3 also opens SettingOrientation in
                // homeContainer on the back stack, but only when no fragment with that tag exists,
                // so repeated taps do not stack copies. Every row updates the label and the index,
                // and the choice is stored only on Save.
                builder.setItems(l_strOrientation, DialogInterface.OnClickListener { dialog, which ->
                    if (which == 3) {
                        // getActivity() is null when the fragment is detached; fm is then null and
                        // no transaction is made.
                        var fm = getActivity()?.getSupportFragmentManager()
                        var fragment = fm?.findFragmentByTag("SettingOrientation")
                        if (fm != null && fragment == null) {
                            fm.beginTransaction()
                                .replace(R.id.homeContainer, SettingOrientation(),"SettingOrientation")
                                .addToBackStack("SettingOrientation").commit()
                        }

                        btnOrientation.setText(l_strOrientation[which])
                        m_nOrientationIndex = which
                    } else {
                        btnOrientation.setText(l_strOrientation[which])
                        m_nOrientationIndex = which
                    }

                })

                val dialog = builder.create()
                // Once the dialog is shown, its list gets a ListViewAdapter that uses
                // custom_list_view_row for the same four labels.
                dialog.setOnShowListener(object : DialogInterface.OnShowListener{
                    override fun onShow(dialog: DialogInterface) {
                        val lview: ListView = (dialog as AlertDialog).getListView()
                        lview.setAdapter(
                            ListViewAdapter(
                                context,
                                R.layout.custom_list_view_row,
                                l_strOrientation,
                                20,
                                0
                            )
                        )
                    }

                })

                dialog.show()
            }
            R.id.settings_black ->{
                l_selectedColor="Black"
            }
            R.id.settings_btnsave->{
                saveSettings()
            }
            // HScrolling and Paging show the scrips-per-page field, and VScrolling hides it.
            // saveSettings validates the field whether or not it is visible.
            R.id.settings_hscrolling->{
                txtNoOfScrip.setVisibility(View.VISIBLE)
                tv_NoOfScrip.setVisibility(View.VISIBLE)

                l_nSelectedTheme ="HScrolling"
            }
            R.id.settings_paging->{
                txtNoOfScrip.setVisibility(View.VISIBLE)
                tv_NoOfScrip.setVisibility(View.VISIBLE)

                l_nSelectedTheme ="Paging"
            }
            R.id.settings_vscrolling->{
                txtNoOfScrip.setVisibility(View.GONE)
                tv_NoOfScrip.setVisibility(View.GONE)

                l_nSelectedTheme ="VScrolling"
            }
            R.id.settings_white->{
                l_selectedColor ="White"
            }

            // Header choices are held in memory until saveSettings stores them.
            R.id.headerhide->
                hideShow ="hide"
            R.id.headershow-> {
                hideShow ="show"
            }
            R.id.mainHeaderhide->
                mainHideShow ="hide"
            R.id.mainHeadershow-> {
                mainHideShow ="show"

            }

            // launch returns at once, so fetchProfileData(0) is called without waiting for
            // deleteProfiles to finish. callingActivity is set to "SYNC_PROFILE" before either of
            // them runs.
            R.id.download_profiles-> {
                AppConstants.callingActivity = "SYNC_PROFILE"
                GlobalScope.launch {
                    mViewModel.repo.localDataSource.deleteProfiles()
                }
                mViewModel.fetchProfileData(0)


                // context is the fragment's nullable context at the time of the click.
                Toast.makeText(context, "Syncing..", Toast.LENGTH_LONG).show()
            }

            // Does the same work as the download_profiles branch, so the image and the text
            // trigger the same sync.
            R.id.sync_img->{
                AppConstants.callingActivity = "SYNC_PROFILE"

                GlobalScope.launch {
                    mViewModel.repo.localDataSource.deleteProfiles()
                }
                mViewModel.fetchProfileData(0)


                Toast.makeText(context, "Syncing..", Toast.LENGTH_LONG).show()

            }
        }
    }

    /**
     * Validates the scrip count and the notification categories, writes every setting through the
     * shared editor, refreshes the AppConstants mirrors when the commit succeeds, and then stores
     * the category choices. An early return leaves storage untouched.
     */
    fun saveSettings() {

        var l_nNoOfScrip  = 1
        try {
            // toInt throws on empty or non-numeric text such as "" or "5a"; the catch shows a
            // toast and returns before anything is written.
            l_nNoOfScrip =   txtNoOfScrip.text.toString().toInt()
        } catch(e: Exception) {
            Toast.makeText(context, "Settings can not be saved. Please enter number of scrips per page.", Toast.LENGTH_SHORT).show()
            return
        }

        // The bounds are inclusive: "3" through "9" pass, while "2" and "10" are rejected.
        if( l_nNoOfScrip < 3 ||  l_nNoOfScrip > 9) {
            Toast.makeText(context, "Number of scrips per page should be between 3 to 9", Toast.LENGTH_SHORT).show()
            return
        }
        // This is the committed flag that onCheckedChanged writes whenever the master box changes,
        // so it matches the box's current state.
        var isCheckedNotificationSettingsTemp: Boolean =
            l_sharedPreferences.getBoolean("notifications", false)


         if(isCheckedNotificationSettingsTemp == true){
            val buffer = StringBuffer()

            if (buffer.length > 0) {
                buffer.append("$")
            }
            // Only the emptiness of this buffer matters here: with notifications on and all four
            // categories unchecked, it stays empty and the save is refused.
            if (chkbxOptionsEquity.isChecked) {
                buffer.append(AppConstants.ioptionsEquity)
                buffer.append("$")
            }

            if (chkbxOptionsCommodity.isChecked) {
                buffer.append(AppConstants.ioptionsCommodity)
                buffer.append("$")
            }

            if (chkbxOptionsEcom.isChecked) {
                buffer.append(AppConstants.ioptionsEcom);
                buffer.append("$")
            }
            if (chkbxOptionsNews.isChecked) {
                buffer.append(AppConstants.ioptionsNews)
                buffer.append("$")
            }
            var notificationPreference = buffer.toString()
            try {
                if (notificationPreference.length == 0) {
                    Toast.makeText(context, "Select atleast one notification category", Toast.LENGTH_SHORT).show()
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // Forces index 3 whenever the label reads "Custom", so the stored index follows the label.
        if(btnOrientation.text == "Custom") {
            m_nOrientationIndex = 3
        }

        editor.putInt("ORIENTATION", m_nOrientationIndex);
        editor.putInt("SCRIPPERPAGE", l_nNoOfScrip);
        editor.putBoolean("BSEINDEX", chkbxShowBSE.isChecked);
        editor.putBoolean("NSEINDEX", chkbxShowNSE.isChecked);
        editor.putBoolean("MCXINDEX", chkbxShowMCX.isChecked);
        editor.putString("THEME", l_nSelectedTheme);
        editor.putString("COLOR", l_selectedColor);
        editor.putString(AppConstants.mwHeaderHide, hideShow)
        editor.putString(AppConstants.mainHeaderShowHide, mainHideShow)


        // Stores "HomePage" when that radio is checked; any other state stores "MarketWatch".
        editor.putString(
            AppConstants.STR_PREF_DEFAULT_HOMEPAGE,
            if (rbHomePage.isChecked) "HomePage" else "MarketWatch"
        )


        editor.commit();
        // commit returns true when the values reached storage; only then are the AppConstants
        // mirrors updated.
        if(editor.commit())
        {
            AppConstants.iOrientation = m_nOrientationIndex
            AppConstants.iNoOfScripsPerPageInMW = l_nNoOfScrip
            // Rebuilds indexList from scratch in the order MCX, BSE, NSE, using consecutive keys.
            // All three checked gives 0 MCX COMDEX, 1 SENSEX, 2 NIFTY; with MCX unchecked it gives
            // 0 SENSEX, 1 NIFTY. The bShow*IndexSettings flags are assigned only on the checked
            // path, so an unchecked box leaves them as they were.
            AppConstants.indexList.clear()
            var nCount = 0
            // The same AppConstants flags decide in loadSettings whether each index checkbox is
            // shown.
            if(AppConstants.bMCXIndex) {
                if(chkbxShowMCX.isChecked) {
                     AppConstants.bShowMCXIndexSettings = chkbxShowMCX.isChecked
                     var indexClazz = IndexClass("4944:0","MCX COMDEX")
                     AppConstants.indexList.put(0, indexClazz)
                     nCount = 1
                }
            }
            if(AppConstants.bBSEIndex) {
                if(chkbxShowBSE.isChecked) {
                    AppConstants.bShowBSEIndexSettings = chkbxShowBSE.isChecked
                    var indexClazz = IndexClass("658:0","SENSEX")
                    AppConstants.indexList.put(nCount, indexClazz)
                    nCount++
                }
            }
            if(AppConstants.bNSEIndex) {
                if(chkbxShowNSE.isChecked) {
                    AppConstants.bShowNSEIndexSettings = chkbxShowNSE.isChecked
                    var indexClazz = IndexClass("3556:0","NIFTY")
                    AppConstants.indexList.put(nCount, indexClazz)
                }
            }
        }




        // Stores each category's checked state under "equity", "commodity", "ecom" and
        // "tickerlogo_reg", but only while notifications are on; when they are off, the previously
        // stored category values stay.
        val isCheckedNotificationSettings =
            l_sharedPreferences.getBoolean("notifications", false)


        if(isCheckedNotificationSettings == true){

            val buffer1 = StringBuffer()

            if (buffer1.length > 0) {
                buffer1.append("$")
            }

            if (chkbxOptionsEquity.isChecked) {
                editor.putBoolean("equity", chkbxOptionsEquity.isChecked).commit()


                buffer1.append(AppConstants.ioptionsEquity)
                buffer1.append("$")
            } else {
                editor.putBoolean("equity", chkbxOptionsEquity.isChecked).commit()
            }

            if (chkbxOptionsCommodity.isChecked()) {
                editor.putBoolean("commodity", chkbxOptionsCommodity.isChecked()).commit()


                buffer1.append(AppConstants.ioptionsCommodity)
                buffer1.append("$")
            } else {
                editor.putBoolean("commodity", chkbxOptionsCommodity.isChecked()).commit()
            }

            if (chkbxOptionsEcom.isChecked()) {
                editor.putBoolean("ecom", chkbxOptionsEcom.isChecked()).commit()
                buffer1.append(AppConstants.ioptionsEcom)
                buffer1.append("$")
            } else {
                editor.putBoolean("ecom", chkbxOptionsEcom.isChecked()).commit()
            }

            if (chkbxOptionsNews.isChecked()) {
                editor.putBoolean("tickerlogo_reg", chkbxOptionsNews.isChecked()).commit()
                buffer1.append(AppConstants.ioptionsNews)
                buffer1.append("$")
            } else {
                editor.putBoolean("tickerlogo_reg", chkbxOptionsNews.isChecked()).commit()
            }

            var notificationPreference1 = buffer1.toString()

            if (notificationPreference1.endsWith("$")) {
                buffer1.replace(buffer1.lastIndexOf("$"), buffer1.length, "")
            }
        }
        // This toast appears whenever validation passed, whatever the commit returned.
        Toast.makeText(context, "Settings Saved", Toast.LENGTH_SHORT).show()


    }

    fun resetSettings() {
        // Only the widgets and their in-memory values change here; nothing is stored until Save.
        // The checkbox changes do run onCheckedChanged, though, so "notifications" is committed
        // and topic subscriptions change straight away.
        rbPaging.isChecked = true;
        // These defaults match loadSettings except for the orientation, which resets to index 0,
        // while loadSettings falls back to 2.
        l_nSelectedTheme = "Paging"
        txtNoOfScrip.visibility= View.VISIBLE;
        tv_NoOfScrip.visibility= View.VISIBLE;
        txtNoOfScrip.setText("5");
        btnOrientation.text = l_strOrientation[0];
        m_nOrientationIndex = 0
        notifications_options.visibility = View.VISIBLE;
        // Each category setChecked(true) also subscribes its topic and commits
        // notification_settings_flag as true. This applies to disabled equity or commodity boxes
        // as well, since setChecked does not check isEnabled.
        chkbxNotificationsSettings.setChecked(true);
        chkbxOptionsEquity.isChecked = true;
        chkbxOptionsCommodity.isChecked = true;
        chkbxOptionsEcom.isChecked = true;
        chkbxOptionsNews.isChecked = true;
    }

    /**
     * Fallbacks when a key is missing: 5 scrips per page, Paging, Black, market-watch header
     * "hide", main header "show", HomePage, and orientation index 2.
     */
    fun loadSettings() {
        txtNoOfScrip.setText(""+l_sharedPreferences.getInt("SCRIPPERPAGE",5))

        l_nSelectedTheme = l_sharedPreferences.getString("THEME","Paging")!!
        l_selectedColor = l_sharedPreferences.getString("COLOR","Black")!!

        hideShow = l_sharedPreferences.getString(AppConstants.mwHeaderHide,"hide")!!
        mainHideShow = l_sharedPreferences.getString(AppConstants.mainHeaderShowHide,"show")!!

        var strDefaultHome =
            l_sharedPreferences.getString(AppConstants.STR_PREF_DEFAULT_HOMEPAGE, "HomePage")

        // Any stored theme other than Paging or VScrolling selects HScrolling.
        if(l_nSelectedTheme == "Paging") {
            rbPaging.isChecked = true
            txtNoOfScrip.visibility= View.VISIBLE;
            tv_NoOfScrip.visibility= View.VISIBLE;

        } else if(l_nSelectedTheme == "VScrolling") {
            rbVScrolling.isChecked = true;
            txtNoOfScrip.visibility= View.GONE;
            tv_NoOfScrip.visibility= View.GONE;

        } else {
            rbHScrolling.isChecked = true;
            txtNoOfScrip.visibility= View.VISIBLE;
            tv_NoOfScrip.visibility= View.VISIBLE;
        }
        // Any color other than "Black" checks White.
        if(l_selectedColor == "Black")
            rbBlack.isChecked = true
        else
            rbWhite.isChecked = true

        // Values other than "hide" or "show" leave both header radios as the layout set them.
        if(hideShow == "hide")
            headerhide.isChecked = true
        else if(hideShow == "show")
            headershow.isChecked = true


        if(mainHideShow == "hide")
            mainHeaderHide.isChecked = true
        else if(mainHideShow == "show")
            mainHeaderShow.isChecked = true

        // A missing or different value checks MarketWatch.
        if (strDefaultHome.equals("HomePage")) {
            rbHomePage.isChecked = true

        } else {
            rbMarketWatch.isChecked = true

        }

        // The stored value is used directly as an array index, so it must lie in 0..3;
        // saveSettings only stores indexes from that range.
        m_nOrientationIndex = l_sharedPreferences.getInt("ORIENTATION",2)
        btnOrientation.text = l_strOrientation[l_sharedPreferences.getInt("ORIENTATION",2)]

        val bOptionMenu = l_sharedPreferences.getBoolean("OPTIONMENU",false)

        // Each index checkbox is made visible only when its exchange flag is set; otherwise its
        // visibility stays as the layout defines it. The stored default for each is checked.
        if(AppConstants.bBSEIndex) {
            chkbxShowBSE.visibility= View.VISIBLE;
            chkbxShowBSE.isChecked = l_sharedPreferences.getBoolean("BSEINDEX",true)
        }
        if(AppConstants.bNSEIndex) {
            chkbxShowNSE.visibility= View.VISIBLE;
            chkbxShowNSE.isChecked = l_sharedPreferences.getBoolean("NSEINDEX",true)
        }
        if(AppConstants.bMCXIndex) {
            chkbxShowMCX.visibility= View.VISIBLE;
            chkbxShowMCX.isChecked = l_sharedPreferences.getBoolean("MCXINDEX",true)
        }

        val notificationLanguage = l_sharedPreferences.getString("language", "en")

        // There are three cases. With the flag false, first-run defaults apply: every box is
        // checked and stored as true. With the flag true and notifications on, the stored choices
        // are restored. With the flag true and notifications off, every box is unchecked and the
        // options are hidden. Called from binds, this runs before the listeners are attached, so
        // none of these changes subscribe topics.
        if (l_sharedPreferences.getBoolean("notification_settings_flag", false)) {
            val isCheckedNotificationSettings =
                l_sharedPreferences.getBoolean("notifications", false)
            if (isCheckedNotificationSettings) {
                notifications_options.visibility= View.VISIBLE
                chkbxNotificationsSettings.setChecked(true)
                //restore the saved notification category choices
                val isCheckedOptionsEquity = l_sharedPreferences.getBoolean("equity", false)
                chkbxOptionsEquity.setChecked(isCheckedOptionsEquity)
                val isCheckedOptionsCommodity =
                    l_sharedPreferences.getBoolean("commodity", false)
                chkbxOptionsCommodity.setChecked(isCheckedOptionsCommodity)
                val isCheckedOptionsEcom = l_sharedPreferences.getBoolean("ecom", false)
                chkbxOptionsEcom.setChecked(isCheckedOptionsEcom)
                val isCheckedOptionsNews = l_sharedPreferences.getBoolean("tickerlogo_reg", false)
                chkbxOptionsNews.setChecked(isCheckedOptionsNews)
            } else {
                notifications_options.visibility= View.GONE;
                // The isChecked guards skip calls that would not change state.
                if(chkbxNotificationsSettings.isChecked()) {
                    chkbxNotificationsSettings.setChecked(false)
                }
                if(chkbxOptionsEquity.isChecked()) {
                    chkbxOptionsEquity.setChecked(false)
                }
                if(chkbxOptionsCommodity.isChecked()) {
                    chkbxOptionsCommodity.setChecked(false)
                }
                if(chkbxOptionsEcom.isChecked()) {
                    chkbxOptionsEcom.setChecked(false)
                }
                if(chkbxOptionsNews.isChecked()) {
                    chkbxOptionsNews.setChecked(false)
                }


            }}
        else {
            // The flag is written back as false here, so this branch runs on every load until a
            // category checkbox change sets the flag to true.
            chkbxNotificationsSettings.setChecked(true);
            notifications_options.visibility= View.VISIBLE;
            chkbxOptionsEquity.isChecked = true
            chkbxOptionsCommodity.isChecked = true
            chkbxOptionsEcom.isChecked = true
            chkbxOptionsNews.isChecked = true

            editor.putBoolean("notifications", true).commit()
            editor.putBoolean("notification_settings_flag", false).commit()
            editor.putBoolean("equity", true).commit()
            editor.putBoolean("commodity", true).commit()
            editor.putBoolean("ecom", true).commit()
            editor.putBoolean("tickerlogo_reg", true).commit()
        }



    }

    fun setNotificationPref(){

        // On Android 8.0 (API level 26) and higher, creates the default notification channel,
        // then subscribes to the equity topic and requests the instance id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and name come from string resources; creating a channel again with
            // the same id does not add a second channel.
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationChannel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_LOW
            )

        // getSystemService can return null, and let then skips channel creation.
        requireContext().getSystemService(NotificationManager::class.java)?.let {
            it.createNotificationChannel(
                notificationChannel
            )
        }
        }


        // This runs on every view creation while the equity checkbox is checked.
        if (chkbxOptionsEquity.isChecked)
            // The checkbox state here is the one loadSettings restored, so a first run, which
            // checks every category, subscribes to the equity topic.
            FirebaseMessaging.getInstance().subscribeToTopic(EQUITY).addOnCompleteListener { }

        // Requests the instance id; the completion listener ignores the result.
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId.addOnCompleteListener { }
    }
}
