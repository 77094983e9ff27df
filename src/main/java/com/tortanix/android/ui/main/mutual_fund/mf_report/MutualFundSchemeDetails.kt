/*
 * Shows the details of one scheme. When the view is created, it reads string entries from the
 * fragment arguments and writes each into the matching TextView of its layout. It also sets a
 * fixed toolbar title and makes the toolbar's navigation icon trigger the activity's back
 * handling. Its Kodein container extends the parent's bindings and imports reposKodeinModule.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_report

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.ui.main.news.reposKodeinModule
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MutualFundSchemeDetails : BaseFragment() {

    /**
     * Built lazily on first access, so parent bindings are only resolved when something is first
     * injected. Importing reposKodeinModule on top of them makes its bindings visible to
     * instance() lookups in this fragment.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(reposKodeinModule)
    }

    override val layoutId: Int
        get() = R.layout.dsp_scheme_details

    /**
     * Resolved from the kodein container above on first read, as a delegated property.
     */
    private val mViewModel by instance<MutualFundViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every lookup here casts with as, so an id missing from the layout, or bound to a view of
        // another type, makes the cast throw.
        val mToolbar = requireView().findViewById(R.id.toolbar) as Toolbar
        mToolbar.title = "MF Report Details"

        //text View

        val schemeNameText = requireView().findViewById(R.id.scheme_name1) as TextView
        // If arguments is null or lacks the key, the text is set to null, which a TextView shows
        // as empty.
        schemeNameText.text = arguments?.getString("scheme_name")
        val aum = requireView().findViewById(R.id.aum) as TextView
        aum.text = arguments?.getString("aum")
        val exenseRatio = requireView().findViewById(R.id.expense) as TextView
        exenseRatio.text = arguments?.getString("expenseratio")
        val nav = requireView().findViewById(R.id.nav) as TextView
        nav.text = arguments?.getString("nav")
        val oneday = requireView().findViewById(R.id.oneday) as TextView
        oneday.text = arguments?.getString("oneday")
        val threeday = requireView().findViewById(R.id.threeday) as TextView
        threeday.text = arguments?.getString("threeday")
        val fiveDay = requireView().findViewById(R.id.fiveday) as TextView
        // Argument keys are exact and case-sensitive, and their spelling varies here ("fiveDay"
        // against "oneday"), so the caller must store each value under exactly the key read here.
        fiveDay.text = arguments?.getString("fiveDay")
        val sevenDay = requireView().findViewById(R.id.sevenday) as TextView
        sevenDay.text = arguments?.getString("sevenDay")
        val fifteenday = requireView().findViewById(R.id.fifteenday) as TextView
        fifteenday.text = arguments?.getString("fifteenDay")
        val oneMonth = requireView().findViewById(R.id.onemonth) as TextView
        oneMonth.text = arguments?.getString("oneMonth")
        val threeMonth = requireView().findViewById(R.id.threemonth) as TextView
        threeMonth.text = arguments?.getString("threeMonth")
        val sixMonth = requireView().findViewById(R.id.sixmonth) as TextView
        sixMonth.text = arguments?.getString("sixMonth")
        val oneYear = requireView().findViewById(R.id.oneyear) as TextView
        oneYear.text = arguments?.getString("oneYear")
        val twoYear = requireView().findViewById(R.id.twoyear) as TextView
        twoYear.text = arguments?.getString("twoYear")
        val threeYear = requireView().findViewById(R.id.threeyear) as TextView
        threeYear.text = arguments?.getString("threeYear")
        val fiveYear = requireView().findViewById(R.id.fiveyear) as TextView
        fiveYear.text = arguments?.getString("fiveYear")


        // back button
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        // activity!! throws if the fragment has no activity when the click arrives; otherwise the
        // press goes to the activity's own back handling.
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }

    }


}
