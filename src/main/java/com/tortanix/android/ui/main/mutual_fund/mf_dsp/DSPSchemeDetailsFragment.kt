/*
 * Fills a scheme details screen by copying string values from the fragment's arguments into fixed
 * text views and wiring the toolbar's back icon. Its Kodein container extends the parent container
 * and imports reposKodeinModule, and DSPViewModel is resolved from that container through a
 * property delegate. Every value is shown as passed in, with no parsing or formatting, so the
 * caller decides how each figure reads.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_dsp

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.ui.main.news.reposKodeinModule

import java.util.ArrayList

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class DSPSchemeDetailsFragment : BaseFragment() {
    override val layoutId = R.layout.dsp_scheme_details
    private var mAdapter = DSPAdapter(ArrayList())
    /**
     * Kodein.lazy builds the container only on first access, so the parent container and the
     * imported module are read when a binding is first needed.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(reposKodeinModule)
    }

    /**
     * The delegate looks DSPViewModel up in the kodein container above and needs a binding for it
     * there.
     */
    private val mViewModel by instance<DSPViewModel>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments bundle or a key is missing, getString gives null, and a TextView treats
        // null text as empty, so that field just shows blank.
        requireView().findViewById<TextView>(R.id.scheme_name1).text =
            arguments?.getString("scheme_name")
        requireView().findViewById<TextView>(R.id.aum).text = arguments?.getString("aum")
        requireView().findViewById<TextView>(R.id.expense).text =
            arguments?.getString("expenseratio")
        requireView().findViewById<TextView>(R.id.nav).text = arguments?.getString("nav")
        requireView().findViewById<TextView>(R.id.oneday).text = arguments?.getString("oneday")
        requireView().findViewById<TextView>(R.id.threeday).text = arguments?.getString("threeday")
        // From here the keys are camel case ("fiveDay", "sevenDay" and so on), and the sender must
        // use these exact spellings.
        requireView().findViewById<TextView>(R.id.fiveday).text = arguments?.getString("fiveDay")
        requireView().findViewById<TextView>(R.id.sevenday).text = arguments?.getString("sevenDay")
        requireView().findViewById<TextView>(R.id.fifteenday).text =
            arguments?.getString("fifteenDay")
        requireView().findViewById<TextView>(R.id.onemonth).text = arguments?.getString("oneMonth")
        requireView().findViewById<TextView>(R.id.threemonth).text =
            arguments?.getString("threeMonth")
        requireView().findViewById<TextView>(R.id.sixmonth).text = arguments?.getString("sixMonth")
        requireView().findViewById<TextView>(R.id.oneyear).text = arguments?.getString("oneYear")
        requireView().findViewById<TextView>(R.id.twoyear).text = arguments?.getString("twoYear")
        requireView().findViewById<TextView>(R.id.threeyear).text =
            arguments?.getString("threeYear")
        requireView().findViewById<TextView>(R.id.fiveyear).text = arguments?.getString("fiveYear")
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        // Back navigation is handed to the hosting activity rather than handled by the fragment.
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
    }
}
