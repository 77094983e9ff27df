/*
 * Hosts RssDetailFragment. It copies eight string extras from the launching Intent into a Bundle
 * under the same keys and puts the fragment into R.id.rssdetails under the tag
 * "RssDetailFragment". Back pops the back stack while it has entries and otherwise finishes the
 * activity.
 */
package com.tortanix.android.ui.main.rssNews

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.R

class RssNewsDetailActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_rss_details)

        val sDate = intent.getStringExtra("sDate")
        val sTime = intent.getStringExtra("sTime")
        val sTitle = intent.getStringExtra("sTitle")
        val sLink = intent.getStringExtra("sLink")
        val sDesc = intent.getStringExtra("sDesc")
        val sKey = intent.getStringExtra("sKey")
        val sSource = intent.getStringExtra("sSource")
        val sCategory = intent.getStringExtra("sCategory")

        val myFragment = RssDetailFragment()
        val args = Bundle()
        args.putString("sDate", sDate)
        args.putString("sTime", sTime)
        args.putString("sTitle", sTitle)
        args.putString("sLink", sLink)
        args.putString("sDesc", sDesc)
        args.putString("sKey", sKey)
        args.putString("sSource", sSource)
        args.putString("sCategory", sCategory)

        myFragment.setArguments(args)

        val manager = supportFragmentManager
        var fragment = manager.findFragmentByTag("RssDetailFragment")

        // After recreation the fragment manager restores the tagged fragment, so this check stops
        // a second copy from being added.
        if(fragment == null){
            // No back stack entry is added here, so the count stays 0 while only the detail
            // fragment is shown.
            manager.beginTransaction().replace(R.id.rssdetails, myFragment, "RssDetailFragment")
                .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount

        // Only WebViewFragment goes on the back stack, so a count of 1 means it is showing. Back
        // then pops it; with no entry the activity finishes.
        if(count == 0){
            finish()
        }else if(count >= 1){
            supportFragmentManager.popBackStack()
        }else {
            super.onBackPressed()
        }
    }
}
