/*
 * Shows one FIMMDA entry's trade details by reading eight string arguments from the fragment's
 * Bundle and filling matching TextViews in fragment_fimmda_story. A lazily built Kodein container
 * extends the parent container and imports the FIMMDA module, and the view model is resolved from
 * it. All work runs in onViewCreated after the base class has set up the view. Each field is
 * either hidden or written, and then the toolbar gets a back icon that pops the back stack.
 */
package com.tortanix.android.ui.main.reports.fimmda_report

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class CfrmGetFIMMDADetails : BaseFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_fimmda_story

    /**
     * Kodein.lazy defers building the container until its first use, so the parent Kodein and the
     * FIMMDA module are only combined when a binding such as mViewModel is first requested.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(getFimmdaKodeinModule())
    }

    /**
     * The property delegate looks up this view model in the kodein container above when the
     * property is first accessed.
     */
    private val mViewModel: CfrmGetFIMMDAViewModel by instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each key must match the key the caller used when it put the value into the arguments
        // Bundle. A missing key, or missing arguments, gives null rather than an empty string.
        val description = arguments?.getString("InstrumentShortDescription")
        val tradedVolume = arguments?.getString("TradedVolume")
        val way = arguments?.getString("WAY")
        val tradeValue = arguments?.getString("TradeValue")
        val residualDays = arguments?.getString("ResidualDaysToMaturity")
        val ltp = arguments?.getString("LastTradedPrice")
        val weightedAvgPrice = arguments?.getString("WeightedAvgPrice")
        val lastTradeYield = arguments?.getString("LastTradeYield")

        // Only an exact empty string hides a field, so a null value goes to the else branch. The
        // description has no label view, so only the description view itself is hidden.
        if(description==""){
            requireView().findViewById<TextView>(R.id.description).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.description).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.description).text = description
        }

        // The remaining seven fields follow one pattern. If the value is empty, both the label and
        // the data view are hidden. Otherwise the data view shows the value after " : ", so a
        // label such as "Volume" next to a value of 500 reads "Volume : 500".
        if(tradedVolume==""){
            requireView().findViewById<TextView>(R.id.volume_data).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.volume_label).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.volume_data).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.volume_data).text = " : $tradedVolume"
        }

        if(way==""){
            requireView().findViewById<TextView>(R.id.way_data).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.way_label).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.way_data).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.way_data).text = " : $way"
        }

        if(ltp==""){
            requireView().findViewById<TextView>(R.id.ltp_data).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.ltp_label).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.ltp_data).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.ltp_data).text = " : $ltp"
        }

        if(tradeValue==""){
            requireView().findViewById<TextView>(R.id.TradeValue_data).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.TradeValue_label).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.TradeValue_data).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.TradeValue_data).text = " : $tradeValue"
        }

        if(residualDays==""){
            requireView().findViewById<TextView>(R.id.ResidualDaysToMaturity_data).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.ResidualDaysToMaturity_label).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.ResidualDaysToMaturity_data).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.ResidualDaysToMaturity_data).text = " : $residualDays"
        }

        if(weightedAvgPrice==""){
            requireView().findViewById<TextView>(R.id.WeightedAvgPrice_data).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.WeightedAvgPrice_label).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.WeightedAvgPrice_data).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.WeightedAvgPrice_data).text = " : $weightedAvgPrice"
        }

        if(lastTradeYield==""){
            requireView().findViewById<TextView>(R.id.LastTradeYield_data).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.LastTradeYield_label).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.LastTradeYield_data).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.LastTradeYield_data).text = " : $lastTradeYield"
        }

        // Pressing the navigation icon pops the top entry off the host activity's fragment back
        // stack, which returns the user to the previous screen.
        val titleBar = view.findViewById<View>(R.id.toolbar_fimmda_details) as Toolbar
        titleBar.setNavigationIcon(R.drawable.back_button)
        titleBar.setNavigationOnClickListener { activity!!.supportFragmentManager.popBackStack() }
    }

}
