/*
 * Hosts a single AddScripFragment. onCreate reads textValue and flag from the launching intent,
 * and initFragment packs them into the fragment's arguments along with a menu label. It then adds
 * the fragment to flContainer under a fixed tag, unless a fragment with that tag already exists.
 */
package com.tortanix.android.ui.main.addscrip

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.tortanix.android.R

class AddScripActivity : AppCompatActivity() {

    /**
     * Set from the menu extra in initFragment. It selects which label and extras the fragment
     * receives.
     */
    var menuId: Int = 0
    var textValue: String? = ""
    var globFlag: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        textValue = intent.getStringExtra("textValue")
        // The intent key flag reaches the fragment under the different key globFlag.
        globFlag = intent.getStringExtra("flag")
        initFragment(this!!.textValue, this!!.globFlag)
    }

    private fun initFragment(textValue: String?, globFlag: String?) {

        val extras = Bundle()
        extras.putString("textValue", textValue)
        extras.putString("globFlag", globFlag)
        val intent = AddScripFragment()
        intent.setArguments(extras)
        // If the intent has no menu extra, the value falls back to R.drawable.chart, so the Chart
        // branch is the default.
        menuId = getIntent().getIntExtra("menu", R.drawable.chart)
        if (menuId == R.drawable.chart) {
            extras.putString("menu", "Chart")
            intent.setArguments(extras)

            val fragmentManager: FragmentManager = supportFragmentManager

            // The tag check stops a second copy being added, for example when onCreate runs again
            // and the FragmentManager has already restored the earlier fragment.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                fragmentManager.beginTransaction().add(R.id.flContainer, intent, TAG).commitAllowingStateLoss()
            }
        } else {
            // Any menu value other than R.drawable.chart labels the screen Add Scrip and also
            // forwards profilename.
            extras.putString("menu", "Add Scrip")
            extras.putString("profilename", getIntent().getStringExtra("profilename"))
            intent.setArguments(extras)

            val fragmentManager: FragmentManager = supportFragmentManager

            if (fragmentManager.findFragmentByTag(TAG) == null) {
                fragmentManager.beginTransaction().add(R.id.flContainer, intent, TAG).commitAllowingStateLoss()
            }
        }
    }

    companion object {
        private val TAG = "AddScripFragment"
    }

}
