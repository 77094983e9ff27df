/*
 * Shows the details of one mutual fund scheme, taken from string arguments in the fragment's
 * bundle, and gives the toolbar a back button. Dependencies come from a Kodein container that
 * extends the parent's and adds reposKodeinModule. Values are copied from the bundle into the
 * views once, in onViewCreated.
 */
package com.tortanix.android.ui.main.mutual_fund.mfnav_report

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.ui.main.news.reposKodeinModule

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MutualSchemeDetailsFragment : BaseFragment() {
    /**
     * The container is built lazily, on first lookup. allowSilentOverride = false keeps the
     * imported module from silently replacing a binding from the parent.
     */
    override val kodein: Kodein = Kodein.lazy(allowSilentOverride = false) {
        extend(parentKodein)
        import(reposKodeinModule)
    }

    private val mViewModel: MutualFundNavReportViewModel by instance()

    override val layoutId: Int = R.layout.mutual_scheme_details

    private var mAdapter = MutualFundNavReportAdapter(ArrayList())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing bundle or key gives null, and setText then shows empty text.
        val schemeName = arguments?.getString("scheme_name")
        val schemeType = arguments?.getString("scheme_type")
        val schemeCategory = arguments?.getString("scheme_category")
        val nav = arguments?.getString("nav")
        val repurchasePrice = arguments?.getString("repurchase_price")
        val sellPrice = arguments?.getString("sell_price")
        val date = arguments?.getString("date")
        val amfiCode = arguments?.getString("amfi_code")

        // requireView() returns the same view passed in here, because onViewCreated runs after it
        // is set.
        val schemeNameView :TextView = requireView().findViewById(R.id.scheme_name)
        schemeNameView.setText(schemeName)

        val schemeTypeView :TextView = requireView().findViewById(R.id.scheme_type)
        schemeTypeView.setText(schemeType)

        val schemeCatView :TextView = requireView().findViewById(R.id.scheme_cat)
        schemeCatView.setText(schemeCategory)

        val navView :TextView = requireView().findViewById(R.id.nav)
        navView.setText(nav)

        val schemePriceView :TextView = requireView().findViewById(R.id.scheme_price)
        schemePriceView.setText(repurchasePrice)

        val sellView :TextView = requireView().findViewById(R.id.sell)
        sellView.setText(sellPrice)

        val dateView :TextView = requireView().findViewById(R.id.date)
        dateView.setText(date)

        val amfiCodeView :TextView = requireView().findViewById(R.id.amfi_code)
        amfiCodeView.setText(amfiCode)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        // activity!! throws if the fragment is no longer attached when the icon is tapped.
        toolbar.setNavigationOnClickListener { activity!!.onBackPressed() }

    }

}
