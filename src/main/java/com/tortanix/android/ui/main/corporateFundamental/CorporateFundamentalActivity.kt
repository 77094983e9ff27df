/*
 * Opens one corporate-fundamental detail screen for a security. onCreate reads the "tag" and
 * "ftCode" extras that CorporateFundamentalFragment.openActivity sets, maps the tag to one
 * fragment, and places that fragment in the corporate_fundamental container under a fixed tag
 * name. That tag name also serves as an existence check, so a fragment the FragmentManager
 * restores after recreation is not replaced by a fresh copy. Back presses use the default handling
 * unless the back stack holds more than one entry.
 */
package com.tortanix.android.ui.main.corporateFundamental

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.R
import com.tortanix.android.ui.main.corporateFundamental.Deals.DealsFragment
import com.tortanix.android.ui.main.corporateFundamental.announcment.AnnouncmentFragment
import com.tortanix.android.ui.main.corporateFundamental.corporateAction.CorporateActionFragment
import com.tortanix.android.ui.main.corporateFundamental.delivery.DeliveryFragment
import com.tortanix.android.ui.main.corporateFundamental.financial.FinancialFragment
import com.tortanix.android.ui.main.corporateFundamental.peerComparision.PeerFragment
import com.tortanix.android.ui.main.corporateFundamental.shareHolding.ShareHoldingFragment

class CorporateFundamentalActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_corporate_fundamental)
        // The tag is the tab number as a string, "0" to "6". A missing or unknown value matches no
        // branch, which leaves the container empty.
        var tag = intent.getStringExtra("tag")

        // The code is passed unchanged into the constructor of whichever fragment is chosen.
        var code = intent.getStringExtra("ftCode")

        // Each branch must agree with the numbers CorporateFundamentalFragment assigns. For
        // example, tapping "Deals" sends "4", which selects DealsFragment here, while "3" means
        // Delivery even though Deals comes first in the fragment's label list.
        when (tag) {
            "0" -> {
                // Skips the transaction when a fragment with this tag already exists, for example
                // after a rotation.
                if (supportFragmentManager.findFragmentByTag("CorporateActionFragment") == null) {
                    // commitAllowingStateLoss lets the commit run even after state was saved, but
                    // the transaction is then lost if the activity is later restored from that
                    // state.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.corporate_fundamental, CorporateActionFragment(code),"CorporateActionFragment").commitAllowingStateLoss()
                }
            }
            "1" -> {
                if (supportFragmentManager.findFragmentByTag("PeerFragment") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.corporate_fundamental,PeerFragment(code),"PeerFragment").commitAllowingStateLoss()
                }
            }
            "2" -> {
                if (supportFragmentManager.findFragmentByTag("AnnouncmentFragment") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.corporate_fundamental,AnnouncmentFragment(code),"AnnouncmentFragment").commitAllowingStateLoss()
                }
            }
            "3" -> {
                if (supportFragmentManager.findFragmentByTag("DeliveryFragment") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.corporate_fundamental,DeliveryFragment(code),"DeliveryFragment").commitAllowingStateLoss()
                }

            }
            "4" -> {
                if (supportFragmentManager.findFragmentByTag("DealsFragment") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.corporate_fundamental,DealsFragment(code),"DealsFragment").commitAllowingStateLoss()
                }
            }
            "5" -> {
                if (supportFragmentManager.findFragmentByTag("ShareHoldingFragment") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.corporate_fundamental,ShareHoldingFragment(code),"ShareHoldingFragment").commitAllowingStateLoss()
                }
            }
            "6" -> {
                if (supportFragmentManager.findFragmentByTag("FinancialFragment") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.corporate_fundamental,FinancialFragment(code),"FinancialFragment").commitAllowingStateLoss()
                 }
                }
        }
    }

    /**
     * With zero or one entry the default back behaviour runs. With two or more, only the top entry
     * is popped and the activity stays open.
     */
    override fun onBackPressed() {
        when {
            supportFragmentManager.backStackEntryCount == 1 -> super.onBackPressed()
            supportFragmentManager.backStackEntryCount > 1 -> supportFragmentManager.popBackStack()
            else -> super.onBackPressed()
        }
    }
}
