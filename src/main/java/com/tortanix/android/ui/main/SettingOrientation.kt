/*
 * A settings screen where the user picks exactly six of ten checkbox fields to fill six ordered
 * slot labels, txt1 to txt6. After the view is created, binds looks up the views, sets this
 * fragment as every checkbox's click listener and restores saved slots from a private preferences
 * file, re-checking the matching boxes. Each checkbox tap goes through onClick to fillValue, which
 * either clears the slot holding that box's text or puts it in the first empty slot. The slot
 * labels are the only selection state, shared by the click handler, the loader and the saver, and
 * saving writes them only when all six are filled.
 */
package com.tortanix.android.ui.main

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants

import org.kodein.di.Kodein

class SettingOrientation : BaseFragment(), View.OnClickListener {
    override val layoutId: Int = R.layout.setting_orientation

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mainKodeinModule)
    }

    /**
     * Assigned once in init when the fragment is constructed, so BaseApplication.INSTANCE must
     * already be set by then. The same file and keys are read by loadSettings and written by
     * saveSettings.
     */
    val m_sharedPreferences: SharedPreferences

    lateinit var chkbxBP: CheckBox
    lateinit var chkbxBQ: CheckBox
    lateinit var chkbxAP: CheckBox
    lateinit var chkbxAQ: CheckBox
    lateinit var chkbxLTP: CheckBox
    lateinit var chkbxLUT: CheckBox
    lateinit var chkbxOpen: CheckBox
    lateinit var chkbxHign: CheckBox
    lateinit var chkbxLow: CheckBox
    lateinit var chkbxNetChg: CheckBox
    lateinit var txt1: TextView
    lateinit var txt2: TextView
    lateinit var txt3: TextView
    lateinit var txt4: TextView
    lateinit var txt5: TextView
    lateinit var txt6: TextView

    lateinit var btnSave: Button

    init {
        m_sharedPreferences =
            BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binds()
    }

    //for attaching the controls with their Id's & loading the settings
    fun binds() {
        // view!! throws if the fragment has no view yet, so binds is only valid from onViewCreated
        // onward, which is where it is called.
        chkbxBP = view!!.findViewById(R.id.settings_orientation_bidprice)
        chkbxBP.setOnClickListener(this)
        chkbxBQ = view!!.findViewById(R.id.settings__orientation_bidqty)
        chkbxBQ.setOnClickListener(this)
        chkbxAP = view!!.findViewById(R.id.settings__orientation_askprice)
        chkbxAP.setOnClickListener(this)
        chkbxAQ = view!!.findViewById(R.id.settings__orientation_askqty)
        chkbxAQ.setOnClickListener(this)
        chkbxLTP = view!!.findViewById(R.id.settings__orientation_LTP)
        chkbxLTP.setOnClickListener(this)
        chkbxLUT = view!!.findViewById(R.id.settings__orientation_LUT)
        chkbxLUT.setOnClickListener(this)
        chkbxOpen = view!!.findViewById(R.id.settings__orientation_open)
        chkbxOpen.setOnClickListener(this)
        chkbxHign = view!!.findViewById(R.id.settings__orientation_hign)
        chkbxHign.setOnClickListener(this)
        chkbxLow = view!!.findViewById(R.id.settings__orientation_low)
        chkbxLow.setOnClickListener(this)
        chkbxNetChg = view!!.findViewById(R.id.settings_orientation_netchg)
        chkbxNetChg.setOnClickListener(this)
        txt1 = view!!.findViewById(R.id.Rate_1)
        txt2 = view!!.findViewById(R.id.Rate_2)
        txt3 = view!!.findViewById(R.id.Rate_3)
        txt4 = view!!.findViewById(R.id.Rate_4)
        txt5 = view!!.findViewById(R.id.Rate_5)
        txt6 = view!!.findViewById(R.id.Rate_6)
        
        // Must run after every checkbox and slot label above is bound, because loadSettings writes
        // to both.
        loadSettings()
        
        btnSave = view!!.findViewById(R.id.settings_btnsave1)
        btnSave.setOnClickListener { saveSettings() }
    }

    /**
     * Looks up the clicked id and passes on the matching checkbox. An id not listed here does
     * nothing, and a null view throws.
     */
    override fun onClick(buttonView: View?) {
        when (buttonView!!.id) {
            R.id.settings_orientation_bidprice -> {
                CheckBoxSelected(buttonView, chkbxBP)
            }
            R.id.settings__orientation_bidqty -> {
                CheckBoxSelected(buttonView, chkbxBQ)
            }
            R.id.settings__orientation_askprice -> {
                CheckBoxSelected(buttonView, chkbxAP)
            }
            R.id.settings__orientation_askqty -> {
                CheckBoxSelected(buttonView, chkbxAQ)
            }
            R.id.settings__orientation_LTP -> {
                CheckBoxSelected(buttonView, chkbxLTP)
            }
            R.id.settings__orientation_LUT -> {
                CheckBoxSelected(buttonView, chkbxLUT)
            }
            R.id.settings__orientation_open -> {
                CheckBoxSelected(buttonView, chkbxOpen)
            }
            R.id.settings__orientation_hign -> {
                CheckBoxSelected(buttonView, chkbxHign)
            }
            R.id.settings__orientation_low -> {
                CheckBoxSelected(buttonView, chkbxLow)
            }
            R.id.settings_orientation_netchg -> {
                CheckBoxSelected(buttonView, chkbxNetChg)
            }
        }
    }

    //checking whether the selection done or not
    fun CheckBoxSelected(v: View, chkBox: CheckBox) {
        // Overwrites whatever state the tap gave the box with fillValue's result, so the box is
        // checked exactly when its text ends up in a slot. For example, with all six slots full,
        // tapping an unchecked box leaves it unchecked.
        fillValue(chkBox.text).let { chkBox.isChecked = it }
    }

    //filling the textboxes according to the checkbox selected
    fun fillValue(value: CharSequence): Boolean {
        // First pass is removal: if the value is already in a slot, that slot is emptied and false
        // is returned, without shifting later slots. The gap is then refilled by the next added
        // value, because the second pass takes the lowest empty slot. Example: slots A,B,C,-,-,-
        // and tapping B gives A,-,C; tapping D next gives A,D,C.
        if (txt1.text == value) {
            txt1.text = ""
            return false
        }
        if (txt2.text == value) {
            txt2.text = ""
            return false
        }
        if (txt3.text == value) {
            txt3.text = ""
            return false
        }
        if (txt4.text == value) {
            txt4.text = ""
            return false
        }
        if (txt5.text == value) {
            txt5.text = ""
            return false
        }
        if (txt6.text == value) {
            txt6.text = ""
            return false
        }
        // Second pass is insertion: the value goes into the first empty slot, so slot order
        // follows tap order except where a gap was left by a removal.
        if (txt1.text.isEmpty()) {
            txt1.text = value
            return true
        }
        if (txt2.text.isEmpty()) {
            txt2.text = value
            return true
        }
        if (txt3.text.isEmpty()) {
            txt3.text = value
            return true
        }

        if (txt4.text.isEmpty()) {
            txt4.text = value
            return true
        }
        if (txt5.text.isEmpty()) {
            txt5.text = value
            return true
        }
        // When no slot is empty and the value was not already placed, nothing changes and false is
        // returned, which keeps the box unchecked.
        if (txt6.text.isEmpty()) {
            txt6.text = value
            return true
        } else
            return false
    }

    //function to save the selection
    fun saveSettings() {
        // Saving is refused unless all six slots are filled; a partial selection is never written.
        if ((txt1.text.isEmpty()) || (txt2.text.isEmpty()) || (txt3.text.isEmpty()) || (txt4.text.isEmpty()) || (txt5.text.isEmpty()) || (txt6.text.isEmpty())) {
            Toast.makeText(context!!, "Please select 6 Columns", Toast.LENGTH_SHORT).show()
        } else {
            with(m_sharedPreferences.edit()) {
                // ORIENTATION is stored as 3 together with the slots, and the same value goes into
                // AppConstants.iOrientation below once the write succeeds.
                putInt("ORIENTATION", 3)
                // Keys Rate1 to Rate6 keep slot order and are the ones loadSettings reads back.
                putString("Rate1", txt1.text as String)
                putString("Rate2", txt2.text as String)
                putString("Rate3", txt3.text as String)
                putString("Rate4", txt4.text as String)
                putString("Rate5", txt5.text as String)
                putString("Rate6", txt6.text as String)
                // commit writes synchronously and returns whether it succeeded. Only on success is
                // the global orientation updated and the confirmation shown; a failed commit shows
                // no message.
                if (commit())
                {
                    AppConstants.iOrientation = 3
                    Toast.makeText(
                        context!!,
                        "Settings saved",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    //function to load the previous selection
    fun loadSettings() {
        // A missing key gives "", which leaves the slot empty and matches no checkbox below, so a
        // first run starts with no selection.
        txt1.text = m_sharedPreferences.getString("Rate1", "")
        CheckViewSelected(m_sharedPreferences.getString("Rate1", ""))
        txt2.text = m_sharedPreferences.getString("Rate2", "")
        CheckViewSelected(m_sharedPreferences.getString("Rate2", ""))
        txt3.text = m_sharedPreferences.getString("Rate3", "")
        CheckViewSelected(m_sharedPreferences.getString("Rate3", ""))
        txt4.text = m_sharedPreferences.getString("Rate4", "")
        CheckViewSelected(m_sharedPreferences.getString("Rate4", ""))
        txt5.text = m_sharedPreferences.getString("Rate5", "")
        CheckViewSelected(m_sharedPreferences.getString("Rate5", ""))
        txt6.text = m_sharedPreferences.getString("Rate6", "")
        CheckViewSelected(m_sharedPreferences.getString("Rate6", ""))
    }

    //function to check the checkboxed according to the previous selection
    fun CheckViewSelected(strVal: String?) {
        // Only ever sets boxes to checked, never clears them. A stored value checks a box only if
        // it equals one of these literals exactly; null or "" matches none, because the nullable
        // equals returns false for them.
        if (strVal.equals("Bid Price")) {
            chkbxBP.isChecked = true
        }
        if (strVal.equals("Bid Qty")) {
            chkbxBQ.isChecked = true
        }
        if (strVal.equals("Ask Price")) {
            chkbxAP.isChecked = true
        }
        if (strVal.equals("Ask Qty")) {
            chkbxAQ.isChecked = true
        }
        if (strVal.equals("LTP")) {
            chkbxLTP.isChecked = true
        }
        if (strVal.equals("LUT")) {
            chkbxLUT.isChecked = true
        }
        if (strVal.equals("Open")) {
            chkbxOpen.isChecked = true
        }
        if (strVal.equals("High")) {
            chkbxHign.isChecked = true
        }
        if (strVal.equals("Low")) {
            chkbxLow.isChecked = true
        }
        if (strVal.equals("Net Chg")) {
            chkbxNetChg.isChecked = true
        }
    }
}
