/*
 * Shows the scrips of one saved profile and lets the user switch, add to, create, edit, delete or
 * set a default profile. Profile names and data come from the shared AppConstants.profilelist. The
 * selected profile is tracked by m_nCurrentProfileIndex and m_strCurrentProfileName.
 * loadProfileList turns that profile's tag data into strings, and setProfileScrips hands them to a
 * ProfileAdapter. onViewCreated styles the views and calls binds, which picks the default profile
 * and wires the buttons; onResume then reloads the list at the current index. Delete and
 * set-default go through ProfileViewModel, whose profileList replies clear m_bsentRequest and,
 * after a delete, rebuild the picker through loadProfileCombo.
 */
package com.tortanix.android.ui.main.profile

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.google.android.material.button.MaterialButton
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.ui.main.addscrip.AddScripFragment
import com.tortanix.android.utils.Utilities

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class ProfileFragment : BaseFragment() {
    /**
     * Built lazily on first use; it inherits the parent's bindings and adds profileKodeinModule,
     * and mViewModel is resolved from it.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(profileKodeinModule)
    }
    private val mViewModel: ProfileViewModel by instance()


    override val layoutId: Int = R.layout.fragment_profile
    /**
     * Entries are nullable. The array is reassigned from AppConstants.profilelist in binds,
     * onResume and loadProfileCombo, so it can go stale between those calls.
     */
    lateinit var m_strProfileNames: Array<String?>
    /**
     * Replaced wholesale by loadProfileList with the tag data of the shown profile.
     */
    var m_currentProfileTagData: ArrayList<TagData> = ArrayList()
    /**
     * Count of scrips in the loaded profile; it sizes the string array built in loadProfileList.
     */
    var m_nCurrentProfileSize = 1
    /**
     * Index into m_strProfileNames of the shown profile. It becomes -1 when indexOf misses a
     * picked name, which deleteProfile and setAsDefaultProfile check for.
     */
    var m_nCurrentProfileIndex = 0
    var m_strCurrentProfileName = ""

    /**
     * True from the moment a delete is confirmed until the next profileList reply arrives.
     */
    var m_bsentRequest = false
    /**
     * Opened at construction through the application instance, not the fragment context. The
     * single editor below is reused by setAsDefaultProfile.
     */
    val l_sharedPreferences =
        BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
    val editor = l_sharedPreferences.edit()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All five action buttons get the same background colour.
        requireView().findViewById<MaterialButton>(R.id.addButton)
            .setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<MaterialButton>(R.id.deleteButton)
            .setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<MaterialButton>(R.id.newButton)
            .setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<MaterialButton>(R.id.editButton)
            .setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<MaterialButton>(R.id.defaultButton)
            .setBackgroundColor(Color.parseColor("#1c313a"))

        requireView().findViewById<Button>(R.id.btnProfiles)
            .setBackgroundResource(R.drawable.button_design)
        // The dropdown icon goes in the right-hand (end) drawable slot.
        requireView().findViewById<Button>(R.id.btnProfiles)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown1, 0);

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_button)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // The !! throws if the fragment is no longer attached to an activity.
            activity!!.onBackPressed()

        }

        // onResume replaces this listener with one that builds the same popup inline.
        requireView().findViewById<Button>(R.id.btnProfiles).setOnClickListener {
            profileList()
        }


        binds()
    }

    private fun binds() {

        // Example: with names ["A", "B"] and a default id matching "B", getDefaultProfileIndex
        // returns 1, so the button shows "B".
        m_strProfileNames = AppConstants.profilelist.profileNames
        if (m_strProfileNames.isNotEmpty()) {
            requireView().findViewById<Button>(R.id.btnProfiles).setText(
                m_strProfileNames[getDefaultProfileIndex()]
            )
            m_nCurrentProfileIndex = getDefaultProfileIndex()
            requireView().findViewById<Button>(R.id.btnProfiles).setTextColor(Color.parseColor("#FFFFFF"))
            // The name is read back from the button text, trimmed, and used as the key for
            // loadProfileList.
            m_strCurrentProfileName =
                requireView().findViewById<Button>(R.id.btnProfiles).text.toString().trim()

            loadProfileList(m_strCurrentProfileName)


        }

        m_bsentRequest = false
        // Bound to the view lifecycle, so the observer is dropped with the view. Each emission is
        // a message string shown as a toast.
        mViewModel.profileList.observe(viewLifecycleOwner, Observer {
            println(it);
            m_bsentRequest = false
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show();
            // Only delete replies refresh the picker, because the deleted name must leave the
            // list. deleteProfile has already reset the index to 0, so the first remaining profile
            // is shown.
            if (AppConstants.callingActivity == "DELETE_PROFILE") {
                loadProfileCombo();

            }

        })
        // The tag check in showAddScripActivity keeps a quick double tap from stacking two
        // AddScripFragments.
        requireView().findViewById<MaterialButton>(R.id.addButton).setOnClickListener {
            showAddScripActivity(m_strCurrentProfileName);
            AppConstants.callingActivity = "ADD_SCRIP";
        }


        requireView().findViewById<MaterialButton>(R.id.newButton).setOnClickListener {
            showNewProfileDialog()
            AppConstants.callingActivity = "NEW_PROFILE";
        }

        requireView().findViewById<MaterialButton>(R.id.editButton).setOnClickListener {
            AppConstants.callingActivity = "EDIT_PROFILE";
            if (m_strProfileNames.isNotEmpty()) {
                // SELECT_PROFILE_INDEX receives a profile id from getIdFromName, not a list
                // position.
                AppConstants.SELECT_PROFILE_INDEX = AppConstants.profilelist.getIdFromName(m_strProfileNames[m_nCurrentProfileIndex])
                   val bundle = Bundle()
                   bundle.putString("profile", m_strCurrentProfileName)
                val lFragment = EditProfileFragment()
                lFragment.arguments = bundle
                activity?.let {
                    val manager: FragmentManager? = it.supportFragmentManager
                    // The tag lookup stops a second EditProfileFragment being pushed while one is
                    // already present.
                    if (manager != null && manager.findFragmentByTag("EditProfileFragment") == null) {
                        manager.beginTransaction().replace(
                            R.id.homeContainer,
                             lFragment, "EditProfileFragment"
                        ).addToBackStack("EditProfileFragment").commit()

                    }
                }

            }

            else {
                Toast.makeText(
                    activity,
                    "Please create profile",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.deleteButton).setOnClickListener {
            // Only the confirmation dialog opens here. The request is sent later from its Yes
            // button, by which time callingActivity already reads "DELETE_PROFILE".
            deleteProfile();
            AppConstants.callingActivity = "DELETE_PROFILE";
        }

        requireView().findViewById<MaterialButton>(R.id.defaultButton).setOnClickListener {
            setAsDefaultProfile()
            AppConstants.callingActivity = "DEFAULT_PROFILE";
        }
    }

    override fun onResume() {
        super.onResume()
        // With an empty name list, indexing at m_nCurrentProfileIndex throws. The catch prints the
        // error and leaves the button and list as they were.
        try {

            // Re-read on every resume, so names changed in Add or Edit screens reach this screen.
            m_strProfileNames = AppConstants.profilelist.profileNames
            requireView().findViewById<Button>(R.id.btnProfiles)
                .setText(m_strProfileNames[m_nCurrentProfileIndex])

            loadProfileList(m_strProfileNames[m_nCurrentProfileIndex]);

            requireView().findViewById<Button>(R.id.btnProfiles).setOnClickListener {

                PopupMenu(
                    context,
                    requireView().findViewById<Button>(R.id.btnProfiles)
                ).also {
                    // Every item has id 1 and order 1, so the click handler can only tell choices
                    // apart by their title text.
                    m_strProfileNames.forEach { strProfilename ->
                        it.menu.add(Menu.NONE, 1, 1, strProfilename);
                    }

                    it.setOnMenuItemClickListener { eProfileName ->
                        m_strCurrentProfileName = eProfileName.toString();
                        // indexOf returns the first match, which is unique only because
                        // validateProfileCreation rejects duplicate names.
                        m_nCurrentProfileIndex =
                            m_strProfileNames.indexOf(m_strCurrentProfileName)
                        loadProfileList(m_strCurrentProfileName)

                        Timber.d(eProfileName.toString())
                        false
                    }
                    it.show();
                }
            }

        } catch (ex: Exception) {
            println(ex.toString())
        }
    }

    private fun deleteProfile() {

        if (m_strProfileNames.isNotEmpty()) {
            try {

                // Stops a second delete while one is in flight; binds() and the reply observer
                // clear m_bsentRequest. An index of -1 comes from indexOf() when a picked name is not in
                // the list.
                if (m_bsentRequest || m_nCurrentProfileIndex == -1) {
                    return
                }

                // Deletion works on the profile id, looked up from the selected name.
                val nProfileID =
                    AppConstants.profilelist.getIdFromName(m_strProfileNames[m_nCurrentProfileIndex])
                // The current default profile cannot be deleted, which keeps DEFUALT_PROFILE_INDEX
                // pointing at an existing profile.
                if (AppConstants.DEFUALT_PROFILE_INDEX == nProfileID) {
                    Toast.makeText(context, "Default profile cannot be removed", Toast.LENGTH_SHORT)
                        .show();
                    return
                }

                // The !! throws when detached; the catch below then prints the trace.
                val exitDialog = AlertDialog.Builder(context!!)
                    .setTitle(getText(R.string.appName))
                    .setMessage("Do you want to delete selected profile ?")
                    .setCancelable(false)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getText(R.string.yes)) { _, _ ->
                        m_nCurrentProfileIndex = 0
                        AppConstants.SELECT_PROFILE_INDEX = nProfileID
                        // Set before the call so a second tap on Delete returns early even if the
                        // reply comes back quickly.
                        m_bsentRequest = true
                        mViewModel.deleteProfile(nProfileID);

                    }
                    .setNegativeButton(getText(R.string.no), null)

                exitDialog.create().show()
            } catch (e: Exception) {
                println(e.printStackTrace())
            }

        } else {
            Toast.makeText(
                activity,
                "Please create profile",
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * A new adapter is created on every setProfileScrips call instead of updating this one.
     */
    lateinit var mAdapter: ProfileAdapter

    /**
     * Rebuilds the picker after a delete. An empty name list clears the button and shows an empty
     * list; otherwise it reloads the profile at the current index and re-registers the popup.
     */
    private fun loadProfileCombo() {
        try {
            m_strProfileNames = AppConstants.profilelist.profileNames
            if (m_strProfileNames.isEmpty()) {
                m_strCurrentProfileName = ""
                requireView().findViewById<Button>(R.id.btnProfiles).setText("")
                setProfileScrips(arrayOfNulls(0))
                return
            }
            // A null entry makes !! throw, and the empty catch then leaves the view unchanged.
            m_strCurrentProfileName = m_strProfileNames[m_nCurrentProfileIndex]!!
            loadProfileList(m_strProfileNames[m_nCurrentProfileIndex]);

            requireView().findViewById<Button>(R.id.btnProfiles)
                .setText(m_strProfileNames[m_nCurrentProfileIndex])
            requireView().findViewById<Button>(R.id.btnProfiles).setOnClickListener {

                PopupMenu(
                    context,
                    requireView().findViewById<Button>(R.id.btnProfiles)
                ).also {

                    m_strProfileNames.forEach { strProfilename ->
                        it.menu.add(Menu.NONE, 1, 1, strProfilename);
                    }

                    it.setOnMenuItemClickListener { eProfileName ->
                        m_strCurrentProfileName = eProfileName.toString();
                        m_nCurrentProfileIndex =
                            m_strProfileNames.indexOf(m_strCurrentProfileName)
                        loadProfileList(m_strCurrentProfileName)

                        Timber.d(eProfileName.toString())
                        false

                    }
                    it.show();
                }
            }

        } catch (ex: Exception) {


        }
    }

    private fun setAsDefaultProfile() {
        try {

            // Guards against the -1 index left by a failed name lookup.
            if (m_nCurrentProfileIndex != -1) {

                if (m_strProfileNames.isNotEmpty()) {
                    val l_nDefaultProfileIndex: Int =
                        AppConstants.profilelist.getIdFromName(m_strProfileNames[m_nCurrentProfileIndex])
                    // The new default is stored in three places: AppConstants, preferences under
                    // "default_profile_id", and the view model.
                    AppConstants.DEFUALT_PROFILE_INDEX = l_nDefaultProfileIndex
                    editor.putInt("default_profile_id", l_nDefaultProfileIndex);
                    // commit writes synchronously, so the id is on disk before setDefaultProfile
                    // is called.
                    editor.commit();
                    mViewModel.setDefaultProfile(l_nDefaultProfileIndex);
                }
            }


        } catch (ex: Exception) {
            println(ex.printStackTrace());
        }
    }

    /**
     * An empty name is taken to mean there is no profile, and a toast is shown instead. The same
     * path serves both "add to existing" and "create new" with a name just entered.
     */
    private fun showAddScripActivity(f_strProfileName: String) {
        if (f_strProfileName.length > 0) {
            var  bundle = Bundle()
            bundle.putString("menu", "Profile")
            bundle.putString("profilename", f_strProfileName)
            // Carries the list position m_nCurrentProfileIndex, which is not the id that
            // getIdFromName returns.
            bundle.putInt("profile_id", m_nCurrentProfileIndex)
            val lFragment = AddScripFragment()
            lFragment.arguments = bundle
            activity?.let {
                val manager: FragmentManager? = it.supportFragmentManager
                if (manager != null && manager.findFragmentByTag("AddScripFragment") == null) {
                    manager.beginTransaction().replace(
                        R.id.homeContainer,
                        lFragment, "AddScripFragment"
                    ).addToBackStack("AddScripFragment").commitAllowingStateLoss()

                }

            }
        } else {
            Toast.makeText(
                activity,
                "Please create profile",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shows the name on the button, fetches that profile's tag data and copies each strScripDesc
     * in order. Example: three tag entries give a three-element array for setProfileScrips. A
     * lookup failure is printed and the old list stays.
     */
    fun loadProfileList(f_strProfileName: String?) {
        try {
            requireView().findViewById<Button>(R.id.btnProfiles).setText(f_strProfileName)
            m_currentProfileTagData = ArrayList()
            m_currentProfileTagData =
                AppConstants.profilelist.getProfileDatafromName(f_strProfileName).getTagData()
            m_nCurrentProfileSize = m_currentProfileTagData.size
            val strScrips = arrayOfNulls<String>(m_nCurrentProfileSize)
            // Uses the size read just above, so the array and loop always match the fetched list.
            for (i in 0 until m_nCurrentProfileSize) {
                strScrips[i] = m_currentProfileTagData[i].strScripDesc
            }
            setProfileScrips(strScrips)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    private fun setProfileScrips(f_strData: Array<String?>) {
        try {
            // Every "*" becomes a space, e.g. "ABC*EQ" shows as "ABC EQ". A null entry makes !!
            // throw, so the adapter is not replaced.
            for (strScrip in f_strData.indices) {
                if (f_strData[strScrip]!!.contains("*")) {
                    f_strData[strScrip] = f_strData[strScrip]!!.replace("*", " ")
                }
            }
            // The array is edited in place before being handed to the adapter.
            mAdapter = ProfileAdapter(f_strData as Array<String>)
            requireView().findViewById<RecyclerView>(R.id.profileRecyclerView).adapter = mAdapter
            // Called right after setting a fresh adapter, so the RecyclerView redraws from the new
            // data.
            requireView().findViewById<RecyclerView>(R.id.profileRecyclerView).adapter!!.notifyDataSetChanged();
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    private fun showNewProfileDialog() {
        try {
            // Example: with a limit of 5 and five names, the dialog is never opened and a long
            // toast explains why.
            if (m_strProfileNames.size >= AppConstants.strMaxProfileCount.toInt()) {
                Toast.makeText(
                    context,
                    "You have reached Maximum profiles limit",
                    Toast.LENGTH_LONG
                ).show();
                return;
            }
            val inflater = LayoutInflater.from(context)
            // Inflated without a parent because the dialog supplies its own container.
            val textEntryView: View = inflater.inflate(R.layout.create_new_profile_dialog, null)

            val dialogBuilder = AlertDialog.Builder(context!!)
            dialogBuilder.setTitle("Enter profile name").setView(textEntryView)
                .setCancelable(false)
                .setPositiveButton(
                    "Create"
                ) { _, id ->

                    val strProfileName: String =
                        textEntryView.findViewById<EditText>(R.id.edttxt1).text.toString().trim()
                            .toUpperCase()
                    if (validateProfileCreation(strProfileName)) {
                        // Nothing is saved here; the new name is only passed to AddScripFragment
                        // as "profilename".
                        showAddScripActivity(strProfileName)
                    }

                }.setNegativeButton(
                    "Cancel"
                ) { dialog, id ->
                    dialog.cancel()

                }
            val alert11 = dialogBuilder.create()
            alert11.show()

            // Set after show(), when the window exists, so the dialog spans the full width.
            alert11.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT

            )

            // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE; getButton returns
            // them only once the dialog is shown.
            val btn = alert11.getButton(-2)
            btn.setBackgroundColor(Color.TRANSPARENT)
            btn.setTextColor(Color.BLACK)

            val btnPlus = alert11.getButton(-1)
            btnPlus.setBackgroundColor(Color.TRANSPARENT)
            btnPlus.setTextColor(Color.parseColor("#000000"))


        } catch (ex: Exception) {
            println(ex.toString())
        }
    }

    /**
     * Used until onResume replaces the button listener. It shows the current name list and
     * switches to the picked profile.
     */
    private fun profileList() {
        PopupMenu(
            context,
            requireView().findViewById<Button>(R.id.btnProfiles)
        ).also {
            m_strProfileNames.forEach { strProfilename ->
                it.menu.add(Menu.NONE, 1, 1, strProfilename);
            }

            it.setOnMenuItemClickListener { eProfileName ->
                requireView().findViewById<Button>(R.id.btnProfiles).setText(m_strCurrentProfileName)
                m_strCurrentProfileName = eProfileName.toString();
                m_nCurrentProfileIndex =
                    m_strProfileNames.indexOf(m_strCurrentProfileName)
                loadProfileList(m_strCurrentProfileName)

                Timber.d(eProfileName.toString())
                false

            }
            it.show();
        }
    }

    /**
     * Checks run in order, blank, then alphanumeric, then duplicate, and the first failure shows
     * its toast and returns false.
     */
    private fun validateProfileCreation(f_strProfileName: String): Boolean {
        if (f_strProfileName == "") {
            Toast.makeText(
                context,
                "Profile name cannot be blank",
                Toast.LENGTH_LONG
            ).show()
            return false
        }
        if (!Utilities.isAlphaNumeric(f_strProfileName, 0)) {
            Toast.makeText(
                context,
                "Not an alphanumeric name. Please enter valid name",
                Toast.LENGTH_LONG
            ).show()
            return false
        }
        // The comparison is exact and case-sensitive, but the caller has already upper-cased the
        // input.
        for (i in m_strProfileNames.indices) {
            if (m_strProfileNames[i] == f_strProfileName) {
                Toast.makeText(context, "Profile already exists", Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }

    /**
     * Scans the names in order and returns the first position whose id equals
     * DEFUALT_PROFILE_INDEX. It falls back to 0 when nothing matches or a lookup throws, so the
     * first profile is shown.
     */
    private fun getDefaultProfileIndex(): Int {
        try {
            for (i in m_strProfileNames.indices) {

                if (AppConstants.DEFUALT_PROFILE_INDEX == AppConstants.profilelist.getIdFromName(m_strProfileNames[i])) {
                    return i
                }
            }
        } catch (e: Exception) {
        }
        return 0
    }
}
