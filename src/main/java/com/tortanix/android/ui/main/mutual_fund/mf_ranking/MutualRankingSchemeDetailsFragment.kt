/*
 * Shows the details of one ranked scheme. When the view is created it reads seven strings from the
 * fragment's arguments and writes each into its own TextView in the mutual_ranking_scheme_details
 * layout. It then gives the toolbar a back icon that hands navigation to the host activity.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_ranking

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.ui.main.news.reposKodeinModule

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MutualRankingSchemeDetailsFragment: BaseFragment() {
    /**
     * Builds a child Kodein container lazily, extending the parent container and adding
     * reposKodeinModule, so the instance() delegate below resolves from both.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(reposKodeinModule)
    }

    private val mViewModel: MutualFundRankingViewModel by instance()

    override val layoutId: Int
        get() = R.layout.mutual_ranking_scheme_details

    private var mAdapter = MutualFundRankingAdapter(arrayListOf())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing bundle or key gives null, and setting a TextView's text to null leaves it
        // empty.
        val schemeName = arguments?.getString("scheme_name")
        val nav = arguments?.getString("nav")
        val netChange = arguments?.getString("net_change")
        val perChange = arguments?.getString("per_change")
        val repurchaseprice = arguments?.getString("repurchase_price")
        val sellprice = arguments?.getString("sell_price")
        val date = arguments?.getString("date")

        requireView().findViewById<TextView>(R.id.scheme_name1).text =schemeName
        requireView().findViewById<TextView>(R.id.nav1).text =nav
        requireView().findViewById<TextView>(R.id.net).text =netChange
        requireView().findViewById<TextView>(R.id.percent).text =perChange
        requireView().findViewById<TextView>(R.id.repurchase).text =repurchaseprice
        requireView().findViewById<TextView>(R.id.sell1).text =sellprice
        requireView().findViewById<TextView>(R.id.date1).text =date

        val toolbar  = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        // A tap on the navigation icon runs the activity's own back handling, the same as the
        // system back button.
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
    }
}
